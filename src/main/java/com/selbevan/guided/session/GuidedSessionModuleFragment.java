/*
 * Shows a guided session's modules as a list that the user moves through, and keeps the detail
 * pane and the leave-session view in step with it. Modules come from setData, or from HTHelper
 * when the session passed in has none. mergeBPVitals folds the systolic and diastolic steps into
 * one blood-pressure module before ModuleRecyclerViewAdapter is built. Broadcasts handled while
 * the fragment is started move the selection, re-check completion or refresh module status. Most
 * actions need both the RecyclerView and the adapter, so they do nothing until initAdapter has
 * run.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;

import java.util.ArrayList;
import java.util.List;

public class GuidedSessionModuleFragment extends BaseGuidedSessionFragment {

    /**
     * Three actions are handled: ACTION_GUIDED_SESSION moves the selection,
     * ACTION_MODULE_CHECK_STATUS re-checks completion, and ACTION_MODULE_UPDATE_STATUS redraws
     * module status. Any other action is ignored.
     */
    BroadcastReceiver guidedSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD(TAG, "RECEIVED GUIDED SESSION BROADCAST");
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equalsIgnoreCase(ACTION_GUIDED_SESSION)) {
                if (bundle != null) {
                    /**
                     * The Bundle that is received here should have a boolean value
                     * that shall let the app know whether to go to the next module
                     * or the prev module.
                     */
                    Object object = bundle.get(MOVE_NEXT);
                    if(object != null){
                        // The extra must be a Boolean. Any other type fails this cast.
                        boolean moveNext = (Boolean)object;
                        moveNextModule(moveNext);
                        if(adapter != null) {
                            // The selection changes first, so returnPosition gives the newly
                            // selected module and the phone strip scrolls to it.
                            moveToMiddle(adapter.returnPosition());
                        }
                    }

                }
            } else if (action.equalsIgnoreCase(ACTION_MODULE_CHECK_STATUS)) {
                // This path also tells the parent the completion state. The onResume check only
                // toggles the view.
                checkModuleCompleted(bundle);
            }else if (action.equalsIgnoreCase(ACTION_MODULE_UPDATE_STATUS)){
                // Until initAdapter has run there are no rows, so there is nothing to refresh.
                if(adapter!=null){
                    adapter.showModuleStaus();
                }

            }
        }
    };

    private static final String TAG = "GS";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private ModuleRecyclerViewAdapter adapter = null;
    private List<HTmodule> modules = null;
    private RecyclerView recyclerView = null;
    private GuidedSession sessions = null;
    private ICommunicator listener;
    /**
     * These fields carry the systolic and diastolic parts across iterations of the mergeBPVitals
     * loop, so whichever BP step comes second can build the merged module.
     */
    String valueSys = "";
    String valueDys = "";
    String sysStepId = "";
    String diasStepId = "";

    /**
     * Range bounds are copied from each BP step's low and high range. They stay 0.0 until such a
     * step is seen.
     */
    double sysMin = 0.0;
    double sysMax = 0.0;

    double diasMin = 0.0;
    double diasMax = 0.0;

    /**
     * The parent supplies this through setLeaveSessionView. Until it does, toggling visibility
     * does nothing.
     */
    private View leaveSessionView;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GuidedSessionModuleFragment() {
    }

    @SuppressWarnings("unused")
    public static GuidedSessionModuleFragment newInstance(int columnCount) {
        GuidedSessionModuleFragment fragment = new GuidedSessionModuleFragment();
        Bundle args = new Bundle();
        // The column count is stored only as an argument. No shown code reads it back.
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so broadcasts reach it only
        // while the fragment is started.
        registerGuidedSessionBroadcastReceiver(guidedSessionModuleBroadcastReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterGuidedSessionBroadcastReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_session_module_fragment, container, false);
        // Vertical list on tablets, horizontal strip on phones
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            if (context.getResources().getBoolean(R.bool.IS_TABLET)) {
                LinearLayoutManager lm = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(lm);
            } else {
                LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(lm);
            }

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This covers setData being called before the view existed. The modules were kept then,
        // but initAdapter skipped them because recyclerView was null.
        if (modules != null && modules.size() != 0) {
            initAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkModuleCompleted();
    }

    private void getGuidedSession() {

        // If the fetch fails, onError does nothing, so no adapter is built and the list stays
        // empty.
        new HTHelper().getGuidanceSessionData(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                sessions = (GuidedSession) response;
                if (sessions != null) {
                    modules = sessions.getModules();
                    initAdapter();
                }
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    private void initAdapter() {
        // This needs both the module list and the inflated RecyclerView. Whichever of setData or
        // onViewCreated comes second builds the adapter.
        if (modules != null && recyclerView != null) {
            // The field is replaced by the merged list. A second pass leaves it unchanged, because
            // the merged step's vital becomes "BloodPressure" and matches neither BP name.
            modules = mergeBPVitals(modules);
            adapter = new ModuleRecyclerViewAdapter(recyclerView, modules, listener, ctx);
            adapter.setListener(listener);
            recyclerView.setAdapter(adapter);
            LogUtils.LOGD(TAG, "updating default detail pan");
            // The adapter's default module is pushed to the detail pane at once, so the pane is
            // filled before the user picks anything.
            updateDetailPan(adapter.getDefaultModule());
            if(recyclerView!=null){
                moveToMiddle(adapter.returnPosition());
            }

        }
    }

    // This is merge BloodPressure Systolic + Diastolic because we have to show and handle it as a single view
    private List<HTmodule> mergeBPVitals(List<HTmodule> modules) {
        List<HTmodule> mergedModules = new ArrayList<>();
        // A session set earlier leaves its readings and step ids in the fields: start from none.
        valueSys = "";
        valueDys = "";
        sysStepId = "";
        diasStepId = "";
        // Example: [Weight, Systolic s1 "120", Diastolic d1 "80"] becomes [Weight, BloodPressure
        // "s1/d1" "120/80"]. The systolic module is not added, and the diastolic module is reused
        // as the merged one.
        for (int i = 0; i < modules.size(); i++) {
            HTmodule module = modules.get(i);
            if (module.getModule().equalsIgnoreCase("vitals")) {
                HTVitalStep vitalStep = (HTVitalStep) module.getModuleStep();
                if (vitalStep.getVital().equalsIgnoreCase("BloodPressure_Systolic") || vitalStep.getVital().equalsIgnoreCase("BloodPressure_Diastolic")) {
                    if (vitalStep.getVital().equalsIgnoreCase("BloodPressure_Systolic")) {
                        if (vitalStep.getValue() != null) {
                            // A null value keeps the empty string. The merged value then reads
                            // like "120/".
                            valueSys = vitalStep.getValue();
                        }
                        sysStepId = module.getStepId();
                        sysMin = vitalStep.getLowRange();
                        sysMax = vitalStep.getHighRange();
                    } else {
                        if (vitalStep.getValue() != null) {
                            valueDys = vitalStep.getValue();
                        }
                        diasStepId = module.getStepId();
                        diasMin = vitalStep.getLowRange();
                        diasMax = vitalStep.getHighRange();
                    }
                    // Only the BP step that completes the pair is emitted. If one of the two is
                    // missing, no blood-pressure module appears at all.
                    if (sysStepId.length() > 0 && diasStepId.length() > 0) {
                        module = changeBPValues(module, valueSys, valueDys, sysStepId + "/" + diasStepId, sysMin, sysMax, diasMin, diasMax);
                        mergedModules.add(module);
                    }
                } else {
                    mergedModules.add(module);
                }
            } else {
                mergedModules.add(module);
            }
        }
        return mergedModules;
    }

    /**
     * The module passed in is changed in place and returned, so the merged module is the same
     * object as the second BP step in the source list.
     */
    private HTmodule changeBPValues(HTmodule module, String valueSys, String valueDys, String stepId, double sysLowRange, double sysHighRange,
                                    double disLowRange, double disHighRange) {
        module.setStepKey("BloodPressure");
        module.setTitle(ctx.getString(R.string.blood_pressure));
        module.setStepId(stepId);
        HTVitalStep vitalStep = (HTVitalStep) module.getModuleStep();
        vitalStep.setVital("BloodPressure");
        vitalStep.setDiastolicHighRange(disHighRange);
        vitalStep.setDiastolicLowRange(disLowRange);
        vitalStep.setSystolicLowRange(sysLowRange);
        vitalStep.setSystolicHighRange(sysHighRange);
        vitalStep.setValue(valueSys + "/" + valueDys);
        return module;
    }

    /**
     * With no listener set, the detail pane is not updated.
     */
    private void updateDetailPan(HTmodule module) {
        if (listener != null) {
            listener.onFromMasetToDetail(module);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The response is ignored. This just advances the selection and needs initAdapter to have run
     * first.
     */
    public void update(Object response) {
        selectNextModule();
    }

    private void selectNextModule() {
        adapter.selectNextModule();
    }

    public void setListener(ICommunicator listener) {
        this.listener = listener;
    }

    /**
     * This runs only on phones, where the list is a horizontal strip. Tablets return at once. It
     * relies on the LinearLayoutManager set in onCreateView.
     */
    private void moveToMiddle(int position  ) {
        if(Utils.isTablet(ctx)){
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalVisibleItems = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition();
        int middleItem = totalVisibleItems / 2;
        LogUtils.LOGD(TAG, "moveToMiddle() totalVisibleItems :: " + totalVisibleItems);
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findLastVisibleItemPosition() :: " + lm.findLastVisibleItemPosition());
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findFirstVisibleItemPosition() :: " + lm.findFirstVisibleItemPosition());
        LogUtils.LOGD(TAG, "moveToMiddle() selected position :: " + position);

        // The smooth scroll and the instant scroll both run now. The same smooth scroll runs again
        // after 1000 ms, once the layout has had time to settle.
        recyclerView.smoothScrollToPosition(position);
        recyclerView.getLayoutManager().scrollToPosition(position);

        recyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                recyclerView.smoothScrollToPosition(position);
                recyclerView.setScrollY(position);

            }
        }, 1000);


    }

    /*Checks the status and notifies parent fragment
    Hide/show leaveSessionViews based on module enabling*/
    private void checkModuleCompleted(Bundle bundle) {
        // The bundle's ACTION_MODULE_CHECK_STATUS extra must be a Boolean true before anything is
        // checked.
        Object object = bundle.get(ACTION_MODULE_CHECK_STATUS);
        if(object != null){
            boolean shouldCheck = (Boolean)object;
            if(shouldCheck){
                checkModuleStatus();
            }

        }
    }

    /*Checks the status and notifies parent fragment
    Hide/show leaveSessionViews based on module enabling + Check if progress should be completed*/
    private void checkModuleStatus() {
        // Does nothing until the adapter exists. The parent is told before the leave-session view
        // is toggled, and the view is hidden once every module is completed.
        if(adapter!=null){
            boolean shouldHide =  adapter.isAllModuleCompleted();
            sendModuleStatusCompletekBroadcast(shouldHide);
            hideshowLeaveSession(shouldHide);
        }
    }

    /**
     * Leave session visibility must be checked everytime it is lauched.
     * For example lets say that the user starts a session,and enters session #1 , enter some vitals
     * and the leaves the view , and returns home. Next time, the user should still see the leave session view
     * and his progress should show correctly.
     */
    private void checkModuleCompleted() {
       // Without an adapter, the leave-session view keeps whatever visibility it already had.
       if(adapter!=null){
           boolean shouldHide =  adapter.isAllModuleCompleted();
           hideshowLeaveSession(shouldHide);
       }
    }

    /**
     * Moves to the next or the previous module based on received boolean
     * @param moveNext true for the next module, false for the previous one
     */
    private void moveNextModule(boolean moveNext){
        // Moving forward or back is left to the adapter. Before initAdapter has run, this does
        // nothing.
        if(adapter!=null) {
            if (moveNext) {
                adapter.selectNextModule();
            } else {
                adapter.selectPreviousModule();
            }
        }
    }

    /**
     * A null session is stored, but the list that was already loaded is kept. A session with an
     * empty or null module list starts the HTHelper fetch instead.
     */
    public void setData(GuidedSession sessions) {
        this.sessions = sessions;
        if(sessions == null){
            return;
        }
        this.modules = sessions.getModules();
        if (modules != null && modules.size() != 0) {
            initAdapter();
        } else {
            getGuidedSession();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and RecyclerView references are kept. After the view is recreated, a new
        // setData call is needed to rebuild the list.
        sessions = null;
        modules = null;
    }

    public void setLeaveSessionView(View view){
        leaveSessionView = view;
    }

    /**
     * Hidden means GONE, so the view also gives up its layout space.
     */
    private void hideshowLeaveSession(boolean shouldHide){
        if(leaveSessionView != null){
            if(shouldHide){
                leaveSessionView.setVisibility(View.GONE);
            }else{
                leaveSessionView.setVisibility(View.VISIBLE);
            }

        }
    }
}
