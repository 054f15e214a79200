/*
 * A base for module screens. On attach it caches the context, whether the device is a tablet and
 * whether this is the doctor app, for subclasses to use. It then sets up the activity's header and
 * answers the header's controls with no-op defaults. Because it implements HeaderMenuActions,
 * every BaseFragment.setHeader call also makes it the header's listener.
 */
package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;

/**
 * A module shown in the home screen's module area; it sets the header and answers its controls.
 */
public abstract class ModuleContainer extends BaseFragment implements HeaderMenuActions {

    protected Context ctx;
    protected boolean isTab;
    protected boolean isDoc;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        isTab = Utils.isTablet(context);
        isDoc = AppSharedPref.isDoctorApp(context);
    }

    public void initHeader(int icon, String title, HeaderMenuActions action, int color) {
        // The three-argument call sets the icon, listener and colour and leaves the title
        // unchanged. setHeader then adds the title and, since this class implements
        // HeaderMenuActions, makes this fragment the listener in place of action.
        initHeader(icon, action, color);
        setHeader(icon, title, getResources().getColor(color));
    }

    public void initHeader(int icon, HeaderMenuActions action, int color) {
        // getActivity() must not be null here, so call this only while attached. A missing header
        // is skipped.
        AppHeader header = (AppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
        if (header != null) {
            header.initHeader(icon, action, color);
        }
    }

    public String getInboxMsgTitle(Context context) {
        return context.getString(R.string.dashboard_my_inbox_title);
    }

    public String getSettingTitle(Context context) {
        return context.getString(R.string.setting_title);
    }

    /** The popup with the information of the user's module of that key. */
    public void showModuleInfoPopup(Activity activity, View anchor, String moduleKey) {
        UserModel user = UserPreference.getUserData(activity);
        // With no stored user, or no module of that key, Utils.showModuleInfo receives null.
        Utils.showModuleInfo(activity, anchor, user == null ? null : user.getModulesHashMap().get(moduleKey));
    }

    @Override
    public void onLeftMenuSelected() {
    }

    @Override
    public void onHeaderInfoSelected(View view) {
    }

    @Override
    public void onInfoClick(ImageView infoIcon) {
    }
}
