/*
 * Phone settings list. It shows setting names from one of two string arrays, chosen by the live
 * help flag, and opens SettingsActivity with the chosen SettingsType ordinal. A status row opens a
 * web view at STATUS_URL. A GetStatusResponse request to the components endpoint is given
 * appStatusIv to display its result. onResume swaps the array again if the flag changed, and
 * callSettingScreens maps list positions to types, so its two switches must follow the order of
 * the two arrays.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.GetStatusResponse;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.prineVio.ichframework.webview.IchWebViewActivity;
import com.selbevan.PatientApp.R;

public class SettingScreenMainFragment extends BaseFragment {

    /**
     * Static and reassigned on every onCreateView; the status click listener, the flag checks and
     * the status request all read it.
     */
    private static Context ctx;
    private View view;
    private ListView lvSettings;
    private SettingAdapter settingAdapter;
    LinearLayout appStatusLayout;
    ImageView appStatusIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        setHeader(R.drawable.draw_icon_settings, getResources().getString(R.string.setting_title),
                getResources().getColor(R.color.app_color));
        view = inflater.inflate(R.layout.setting_screen, container, false);
        initView(view);

        return view;
    }

    /**
     * Opens IchWebViewActivity with the status URL and the "status" string as its title.
     */
    private View.OnClickListener statusClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(ctx, IchWebViewActivity.class);
            i.putExtra(IchWebViewActivity.INTENT_URL, Constants.STATUS_URL);
            i.putExtra(IchWebViewActivity.INTENT_TITLE, ctx.getString(R.string.status));
            ctx.startActivity(i);
        }
    };


    private void initView(View view) {
        lvSettings = (ListView) view.findViewById(R.id.lv_settings);
        appStatusLayout=(LinearLayout)view.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);
        appStatusIv = (ImageView) view.findViewById(R.id.appStatusIv);
        // The array is picked once here from the flag; onResume checks the flag again and replaces
        // it if needed.
        if (AppSharedPref.getLiveHelpFlag(ctx)) {
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array_with_live_help));
        } else {
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array));
        }
        lvSettings.setAdapter(settingAdapter);
        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The flag is read again at click time instead of being taken from the adapter, so
                // the mapping is right only while the shown list matches the current flag.
                callSettingScreens(position, AppSharedPref.getLiveHelpFlag(ctx));
            }
        });
        // Started last, after appStatusIv has been found, because the request is handed that image
        // view.
        callStatusIndicatorWebservice();
    }

    private void callSettingScreens(int position, boolean isLiveHelpEnable) {
        // With live help the list has an extra first entry, so every other type moves down by one.
        // For example, NOTIFICATION is position 1 here but position 0 without live help. Positions
        // not listed do nothing, and REMINDER and ABOUT are not reachable from this list.
        if (isLiveHelpEnable) {
            switch (position) {
                case 0:
                    callActivity(Constants.SettingsType.LIVEHELP);
                    break;
                case 1:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;
                case 2:
                    callActivity(Constants.SettingsType.AFFILATION);
                    break;
                case 3:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;
                case 4:
                    callActivity(Constants.SettingsType.SOUNDS);
                    break;
                case 5:
                    callActivity(Constants.SettingsType.GOOGLEFIT);
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;
                case 1:
                    callActivity(Constants.SettingsType.AFFILATION);
                    break;
                case 2:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;
                case 3:
                    callActivity(Constants.SettingsType.SOUNDS);
                    break;
                case 4:
                    callActivity(Constants.SettingsType.GOOGLEFIT);
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up live help that was enabled or disabled while the user was away from this screen.
        setLiveHelpSettings();
    }

    /*
         switches the list to the live help entries when live help is enabled, and back without them
         when it is disabled
      */
    private void setLiveHelpSettings() {
        if (AppSharedPref.getLiveHelpFlag(ctx)) {
            // Updates only when the adapter and list exist; both are set in initView during
            // onCreateView, which runs before onResume.
            if (settingAdapter != null && lvSettings != null) {
                settingAdapter.updateList(getResources().getStringArray(R.array.settings_array_with_live_help));
            }
        } else if (settingAdapter != null && lvSettings != null) {
            settingAdapter.updateList(getResources().getStringArray(R.array.settings_array));
        }
    }

    /**
     * The enum goes across as its ordinal in the "screenType" int extra, and SettingsActivity
     * turns it back with values()[ordinal].
     */
    private void callActivity(Constants.SettingsType screenType) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra("screenType", screenType.ordinal());
        startActivity(intent);
    }

    @Override
    public void onHeaderInfoSelected(View v) {
        super.onHeaderInfoSelected(v);
    }

    private void callStatusIndicatorWebservice(){
        // The path is added by plain string joining, so STATUS_URL needs its trailing slash for
        // the endpoint to resolve.
        new GetStatusResponse(ctx, appStatusIv).execute(Constants.STATUS_URL + "api/v2/components.json");
    }

}
