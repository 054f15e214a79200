/*
 * Hosts a guided session, taking the session from the application or fetching it when it is
 * missing or has no modules. It places a step list and a detail question fragment in child
 * containers and relays each one's events to the other through ICommunicator. The session decides
 * whether a welcome panel or the question panel shows, a close control asks before leaving, and a
 * health tracker disclaimer must be accepted first. The context is captured in onAttach and used
 * by the receivers registered in onCreate, which onDestroyView unregisters.
 */
package com.selbevan.container;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prineVio.ichframework.Utills.firebase.FireBaseConstants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Disclaimer;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.ui.DisclaimerDialog;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.DetailQuestionFragment;
import com.selbevan.guided.session.GuidedSessionModuleFragment;
import com.selbevan.guided.session.ICommunicator;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidedSessionModuleContainer extends ModuleContainer implements ICommunicator {
    private static final String TAG = "GuidedSessionModuleContainer";
    /**
     * Local broadcast action that makes this container run checkDisclamer again.
     */
    public static final String BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK = "BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK";
    private View welcomeView;
    private View questionView;
    private LinearLayout masterContainer;
    private DetailQuestionFragment detailFragment;
    private GuidedSessionModuleFragment stepFragment;
    private TextView txtViewHeader, txtViewWelcomeMsg;
    private TextView txtHeaderPan, tvPogress;
    private GuidedSession sessions;
    /**
     * Set in onAttach; every registration, preference write and dialog in this class uses it.
     */
    private Context ctx;
    private View closeGuidedSession;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onAttach before onCreate, so ctx is already set for the
        // LocalBroadcastManager lookup.
        registerDisclaimerCheckBroadcastReceiver();
        LogUtils.LOGD("SAFE_PASS_FLOW","onCreate ,GuidedSessionModuleContainer");
        // A cached session with at least one module is used directly; otherwise a fetch starts,
        // and its reply feeds the fragments built in initViews.
        sessions = ((ICHApplication) getContext().getApplicationContext()).getGuidedSessionData();
        if (sessions == null || sessions.getModules() == null || sessions.getModules().size() == 0) {
            getGuidedSession();
        }
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_GUIDED_SESSION);
        registerGuidedProgressUpdateBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_session_module_container_new, container, false);
        initViews(view);
        checkDisclamer();
        return view;
    }

    /**
     * Builds both child fragments fresh on each view creation, gives them this container as
     * listener plus the shared close view, and passes them the session when it is already known.
     */
    private void initViews(View view) {
        masterContainer = view.findViewById(R.id.master_container);
        welcomeView = view.findViewById(R.id.welcome_container);
        questionView = view.findViewById(R.id.question_container);
        txtViewHeader = welcomeView.findViewById(R.id.txtViewSessionHeader);
        txtViewWelcomeMsg = welcomeView.findViewById(R.id.txtViewWelcomeMsg);
        view.findViewById(R.id.btnGetStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWelcomeView(false);
            }
        });
        txtHeaderPan = view.findViewById(R.id.txtHeaderPan);
        tvPogress = view.findViewById(R.id.tvProgress);
        closeGuidedSession = view.findViewById(R.id.close_guided_session);

        detailFragment = new DetailQuestionFragment();
        detailFragment.setListener(this);
        stepFragment = new GuidedSessionModuleFragment();
        stepFragment.setListener(this);
        stepFragment.setLeaveSessionView(closeGuidedSession);
        detailFragment.setLeaveSessionView(closeGuidedSession);

        if (sessions != null) {
            // The navigation flag decides whether the step list column shows at all.
            if (sessions.isShowNavigation()) {
                masterContainer.setVisibility(View.VISIBLE);
            } else {
                masterContainer.setVisibility(View.GONE);
            }
            stepFragment.setData(sessions);
            detailFragment.setSteps(sessions);
        }

        // Set back to 0 on every view creation, before the child fragments are added.
        GuidedDashboardVitalFragment.bleHRValue=0;
        // Both fragments share one tag but go into different containers, through the child
        // manager, so they are tied to this fragment's lifetime.
        addFragment(detailFragment, R.id.detail_question_container);
        addFragment(stepFragment, R.id.master_container);
        closeGuidedSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Applies the welcome state at once; without a session the welcome panel stays hidden
        // until the fetch reply calls updateUi again.
        updateUi();
    }

    /**
     * The positive button marks the guided tile as shown but not complete, refreshes the dashboard
     * tile, switches to the question panel and has the detail fragment add its guidance fragment.
     * The negative button only closes the dialog.
     */
    private void showDialog() {
        View layoutView = getLayoutInflater().inflate(R.layout.leave_session_alert_view, null, false);
        CustomizeAlertDialog dlg = new CustomizeAlertDialog(ctx, layoutView);
        layoutView.findViewById(R.id.txtPositiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
                Utility.updateDashboardTile(ctx);
                toggleWelcomeView(false);
                detailFragment.addGuidanceFragment();
            }
        });
        layoutView.findViewById(R.id.txtNegativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.showDialog();
    }

    /**
     * Works like the dashboard's helper but on getChildFragmentManager: replace clears the
     * container, nothing goes on the back stack, and commitAllowingStateLoss avoids an exception
     * after state is saved.
     */
    private void addFragment(Fragment fragment, int container) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        ft.replace(container, fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onFromMasetToDetail(Object object) {
        if (detailFragment != null)
            detailFragment.update((HTmodule) object);
    }

    @Override
    public void onDeatilToMaster(Object object){
        if (stepFragment != null)
            stepFragment.update(object);
    }

    private void getGuidedSession() {
        // The reply overwrites sessions; a null reply sets it to null but leaves the views as they
        // were, and errors are ignored.
        new HTHelper().getGuidanceSessionData(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object result) {
                sessions = (GuidedSession) result;
                if (sessions != null) {
                    if (sessions.isShowNavigation()) {
                        masterContainer.setVisibility(View.VISIBLE);
                    } else {
                        masterContainer.setVisibility(View.GONE);
                    }
                    stepFragment.setData(sessions);
                    detailFragment.setSteps(sessions);
                    updateUi();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Registered in onCreate through Utility and unregistered in onDestroyView.
     */
    BroadcastReceiver guidedSessionProgressUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : GUIDED_PROGRESS");
            intent.getExtras();
            String action = intent.getAction();
            if (!"GUIDED_REQUIRED_QUESTION_UPDATE".equalsIgnoreCase(action)) {
                "GUIDED_SESSION_PROGRESS_UPDATE".equalsIgnoreCase(action);
            }
        }
    };

    private void updateUi() {
        // With no session, only the welcome panel is hidden and the question panel keeps its
        // layout visibility. Otherwise the texts are filled in and isShowWelcomeMessage picks the
        // panel.
        if (sessions == null) {
            welcomeView.setVisibility(View.GONE);
        } else {
            txtViewWelcomeMsg.setText(sessions.getWelcomeMessage());
            txtViewHeader.setText(sessions.getSessionHeaderWithNewLine());
            toggleWelcomeView(sessions.isShowWelcomeMessage());
        }
    }

    private void toggleWelcomeView(boolean isShow) {
        // Keeps exactly one of the two panels visible: true shows the welcome panel and false the
        // questions, as used by the start button and the leave dialog.
        if (isShow) {
            welcomeView.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.GONE);
        } else {
            welcomeView.setVisibility(View.GONE);
            questionView.setVisibility(View.VISIBLE);
        }
    }

    //Disclaimer


    private void checkDisclamer() {
        // Shown only outside the doctor app and while the stored user still carries the symptom
        // disclaimer flag; a disclaimer whose text or type is null is skipped. It runs on each
        // view creation and on every disclaimer check broadcast.
        if (!AppSharedPref.isDoctorApp(ctx) &&UserPreference.getUserData(ctx).isShowSymptomDisclaimer()) {
            Disclaimer disclaimer = UserPreference.getUserData(ctx).getDisclaimers().getHealthTrackerDisclaimer();
            if (disclaimer.getText() != null && disclaimer.getType() != null)
                showGuidanceDisclaimer(disclaimer);
        }
    }

    private void showGuidanceDisclaimer(final Disclaimer disclaimer) {
        // Accept leaves the dialog open until the server confirms. Reject restores the dashboard
        // tile flags, finishes the hosting activity and sends a navigation drawer broadcast with
        // value 98.
        DisclaimerDialog dialog = new DisclaimerDialog(ctx, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
            @Override
            public void acceptButtonClick(Dialog dlg) {
                updateDisclaimer(disclaimer.getId(), dlg);
            }

            @Override
            public void rejectButtonClick(Dialog dlg) {
                AppSharedPref.setShowGuidedDashboardTile(ctx.getApplicationContext(), true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx.getApplicationContext(), false);
                Utility.updateDashboardTile(ctx);
                getActivity().finish();
                Utility.navigationDrawerActionBroadcast(ctx.getApplicationContext(), 98);
            }
        });
        dialog.showDisclaimerDialog();
    }

    private void updateDisclaimer(String disclaimerId, final Dialog dlg) {
        // Only a reply whose success equals 1 clears the user's disclaimer flag in stored
        // preferences, which stops checkDisclamer from showing it, and closes the dialog. Any
        // other reply or a JSONException leaves the dialog open.
        UserWebService.getInstance(ctx).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                try {
                    if (result != null) {
                        if (result.has("success") && result.getInt("success") == 1) {
                            LogUtils.LOGD("Disclaimer put response", "" + result.getInt("success"));
                            UserModel user = UserPreference.getUserData(getActivity());
                            user.setShowSymptomDisclaimer(false);
                            UserPreference.setUserData(getActivity(), user);
                            dlg.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);
    }

    void registerDisclaimerCheckBroadcastReceiver() {
        // Listens on the app's LocalBroadcastManager for BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK
        // only.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(disclaimerCheckBroadcastReceiver, intentFilter);
    }

    BroadcastReceiver disclaimerCheckBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDisclamer();
        }
    };

    void unRegisterDisclaimerCheckBroadcastReceiver() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(disclaimerCheckBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // Unregisters both receivers from onCreate after the base class has torn down the view.
        super.onDestroyView();
        unRegisterDisclaimerCheckBroadcastReceiver();
        unregisterGuidedProgressUpdateBroadcastReceiver();
    }

    private void registerGuidedProgressUpdateBroadcastReceiver() {
        // Delegates to Utility with ctx; the matching removal is
        // unregisterGuidedProgressUpdateBroadcastReceiver.
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void unregisterGuidedProgressUpdateBroadcastReceiver() {
        Utility.unRegisterBroadcastListener(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void registerGuidedRequiredQuestionEnableeBroadcastReceiver() {
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }
}
