/*
 * Shows one guided-session step at a time in step_container: a question as a plain view from
 * GuidedSessionViewHelper, and a vital or medication step as a child fragment. Next saves the step
 * through HTHelper and, on success, sends two broadcasts. The reply comes back to masterReceiver,
 * which either ends the session by hiding the dashboard tile and showing a message, or hands the
 * module back through the ICommunicator. The setters must run before the user presses Next, since
 * saving uses steps and module, and update may arrive before or after the view exists.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;

/**
 * The guided session's detail pane: the selected step (a vital, the medications or a question)
 * with previous and next. Next saves the step on the server, then asks the step list whether
 * all steps are completed: the session ends there, or the list selects the next step.
 */
public class DetailQuestionFragment extends BaseGuidedSessionFragment {

    private ICommunicator listener;
    private View leaveSessionView;
    /**
     * The session the step is saved into; only saveStep reads it.
     */
    private GuidedSession steps;
    private HTmodule module;
    private ViewGroup stepContainer;
    private View stepArea;
    private View messageArea;
    private TextView txtMessage;

    /**
     * Receives the list's replies registered under BROADCAST_FROM_MASTER_TO_DETAIL; a true
     * MSG_BOOL extra is taken as session complete, and a missing extra counts as false.
     */
    private final BroadcastReceiver masterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(MSG_BOOL, false)) {
                // Completion hides the guided tile, records the completion and refreshes the
                // dashboard tile before the completed message shows.
                AppSharedPref.setShowGuidedDashboardTile(ctx, false);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, true);
                Utility.updateDashboardTile(ctx);
                showMessage(R.string.guided_session_completed);
            } else if (listener != null) {
                listener.onDeatilToMaster(module);
            }
        }
    };

    public void setListener(ICommunicator listener) {
        this.listener = listener;
    }

    public void setLeaveSessionView(View leaveSessionView) {
        this.leaveSessionView = leaveSessionView;
    }

    public void setSteps(GuidedSession steps) {
        this.steps = steps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_detail_question_fragment, container, false);
        stepContainer = view.findViewById(R.id.step_container);
        stepArea = view.findViewById(R.id.step_area);
        messageArea = view.findViewById(R.id.message_area);
        txtMessage = view.findViewById(R.id.txtGuidanceMessage);
        view.findViewById(R.id.btnPrevious).setOnClickListener(v -> moveToPreviousModule());
        // Next saves first, while Previous moves without saving.
        view.findViewById(R.id.btnNext).setOnClickListener(v -> saveStep());
        // Done finishes the hosting activity.
        view.findViewById(R.id.btnDone).setOnClickListener(v -> getActivity().finish());
        registerGuidedSessionBroadcastReceiver(masterReceiver, BROADCAST_FROM_MASTER_TO_DETAIL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // update may have stored a module before the view existed, so it is shown now.
        if (module != null) {
            show(module);
        }
    }

    /** Shows the step that the list selected. */
    public void update(HTmodule module) {
        this.module = module;
        // With no view yet, the module waits for onViewCreated.
        if (stepContainer != null) {
            show(module);
        }
    }

    /** The user left the session: says how to come back to it. */
    public void addGuidanceFragment() {
        showMessage(R.string.guided_session_left);
    }

    private void show(HTmodule module) {
        // Question views and step fragments share the container, so both the old fragment and any
        // old views go before the new step is added. commitNow finishes the removal first, and the
        // state-loss variant lets it run after state is saved.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.step_container);
        if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        stepContainer.removeAllViews();
        Object step = module.getModuleStep();
        if (step instanceof HTQuestion) {
            stepContainer.addView(questionView((HTQuestion) step, module));
        } else if (step instanceof HTVitalStep) {
            GuidedDashboardVitalFragment vital = new GuidedDashboardVitalFragment();
            vital.setModule(module);
            getChildFragmentManager().beginTransaction().add(R.id.step_container, vital).commitNowAllowingStateLoss();
        } else {
            GuidedMedicationSessionFragment medication = new GuidedMedicationSessionFragment();
            medication.setModel((HTMedicationStep) step);
            getChildFragmentManager().beginTransaction().add(R.id.step_container, medication).commitNowAllowingStateLoss();
        }
    }

    private View questionView(HTQuestion question, HTmodule module) {
        GuidedSessionViewHelper helper = new GuidedSessionViewHelper(ctx);
        // Any type not matched here gets the free-text view.
        switch (question.getType()) {
            case "Boolean":
                return helper.getBooleanTypeQuesView(question, module);
            case "Scale":
                return helper.getScaleTypeQueView(question, module);
            case "PickList":
                return helper.getPickListQueView(question, module);
            case "BodyType":
                return helper.getBodyTypeQueView(question, module);
            case "Number":
                return helper.getNumberTypeQueView(question, module);
            case "Image":
                return helper.getImageTypeQueView(question, module, getChildFragmentManager());
            default:
                return helper.getFreeTextTypeQueView(question, module);
        }
    }

    private void saveStep() {
        new HTHelper().saveStep(ctx, steps, module, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                // Both broadcasts go out only after a successful save, so a failed save never
                // triggers the completion check.
                sendModuleCompleteUpdateBroadcast();
                sendCheckModuleCompleteBroadcast();
            }

            @Override
            public void onError(String error) {
                // A null error falls back to a generic not-saved message.
                showToastMsg(error != null ? error : getString(R.string.guided_step_not_saved));
            }
        });
    }

    /**
     * The message replaces the step area and hides the leave-session view, so after completing or
     * leaving the session no step stays on screen to edit.
     */
    private void showMessage(int message) {
        stepArea.setVisibility(View.GONE);
        messageArea.setVisibility(View.VISIBLE);
        txtMessage.setText(message);
        if (leaveSessionView != null) {
            leaveSessionView.setVisibility(View.GONE);
        }
    }
}
