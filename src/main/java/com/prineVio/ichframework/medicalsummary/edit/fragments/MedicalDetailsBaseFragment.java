/*
 * Shows and edits one patient diagnosis: the primary disease with its cancer details, the chronic
 * (additional) conditions, a free-text other-concerns field and a list of surgical procedures. The
 * Diagnosis comes from the arguments set by newInstance. getUiControl wires the views and then
 * setFragmentData fills them. Editing screens are child fragments that replace this one in
 * fl_my_profile_container and report back through the DiagnosisEditListener callbacks. Those
 * callbacks update the shared diagnosis object and set RESULT_OK on the host activity. Procedures
 * round-trip through AddEncounterActivity, and onActivityResult changes arrayList in place before
 * notifying the adapter. Other concerns are posted to a web service, and success closes the
 * activity.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddEncounterActivity;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prineVio.ichframework.medicalsummary.model.Diagnosis;
import com.prineVio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prineVio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fields used without being declared here (ctx, primaryDiseaseTv, cancerLabel, lookupChronicModel,
 * primaryDiseaseKey and others) belong to MedicalHistoryBaseFragment.
 */
public class MedicalDetailsBaseFragment extends MedicalHistoryBaseFragment implements DiagnosisEditListener {

    /**
     * Extra keys read in onActivityResult from the result intent that AddEncounterActivity
     * returns.
     */
    public static final String IS_ENCOUNTER_ADDED = "encounterAdded";
    public static final String DELETE_KEY= "isDeleted";
    public static final String ENCOUNTER_RESULT = "encounterResult";
    public static final String ENCOUNTER_ID = "encounterID";
    private EditText otherConcernsEditText;
    private TextView secondaryDiseaseTv;

    private Diagnosis diagnosis;
    /**
     * Request code shared by adding and editing a procedure, so onActivityResult handles both
     * through one branch.
     */
    private static final int ENCOUNTER_REQUEST_CODE = 2000;
    private SurgicalProcedureAdapter adapter;
    /**
     * The diagnosis's own procedure list, also passed to the adapter; it may be null until the
     * first procedure is added.
     */
    private ArrayList<SurgicalProcedure> arrayList;
    private List<String> chronicList;

    /**
     * Starts AddEncounterActivity with no extras, unlike the list item click, which passes the
     * chosen procedure's fields.
     */
    private final View.OnClickListener addEncounterListener = view -> {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddEncounterActivity.class);
        startActivityForResult(intent, ENCOUNTER_REQUEST_CODE);
    };

    /**
     * The progress bar is hidden for every response. The toast, RESULT_OK and finish happen only
     * when success is 1 and the fragment is still attached; optInt gives 0 for a missing key, so a
     * response without success is treated as a failure.
     */
    private final WebServiceV2.WebServiceCallback concernCallback = response -> {
        hideProgressBar();
        if (response != null && response.optInt("success") == 1 && isAdded()) {
            Toast.makeText(ctx, getResources().getString(R.string.record_saved), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    private final View.OnClickListener saveOtherConcernClickListener = view -> saveOtherConcern();
    private final View.OnClickListener primaryDiseaseClickListener = view -> loadAddPrimaryDiseaseFragment();
    private final View.OnClickListener secondaryDiseaseClickListener = view -> openChronicConditionFragment();
    private final View.OnClickListener cancerDetailClickListener = view -> loadPrimaryDiseaseFragment(primaryDiseaseKey);

    public MedicalDetailsBaseFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is wired before it is returned, so every field set in getUiControl exists by
        // onActivityCreated.
        View view = inflater.inflate(R.layout.mp_medical_history_view, container, false);
        getUiControl(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView, so it runs only after the views and arguments
        // have been bound.
        chronicConditionLookup();
    }

    private void getUiControl(View view) {
        // ctx is assigned first because the isDoctorApp check and the adapter built in
        // setFragmentData both use it.
        ctx = getActivity();
        primaryDiseaseTv = view.findViewById(R.id.primaryDiseaseTv);
        secondaryDiseaseTv = view.findViewById(R.id.secondaryDiseaseTv);
        LinearLayout otherConcernsLayout = view.findViewById(R.id.otherConcernsLayout);
        otherConcernsEditText = view.findViewById(R.id.concernEditText);
        Button saveOtherConcernBtn = view.findViewById(R.id.saveOtherConcernBtn);
        cancerLabel = view.findViewById(R.id.cancerLabel);
        saveOtherConcernBtn.setOnClickListener(saveOtherConcernClickListener);

        RelativeLayout secondaryDiseaseLayout = view.findViewById(R.id.secondaryDiseaseLayout);
        secondaryDiseaseLayout.setOnClickListener(secondaryDiseaseClickListener);
        LinearLayout surgicalLayout = view.findViewById(R.id.surgicalLayout);
        ImageView encounterAddIv = view.findViewById(R.id.surgicalprocedure_addbutton);
        encounterAddIv.setOnClickListener(addEncounterListener);
        primaryDiseaseLayout = view.findViewById(R.id.primaryDiseaseLayout);
        primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);
        selectCancerType = view.findViewById(R.id.ll_select_cancerType);
        selectCancerType.setOnClickListener(cancerDetailClickListener);
        cancerType = view.findViewById(R.id.cancerType);
        cancerStage = view.findViewById(R.id.cancerStage);
        cancerSubclassification = view.findViewById(R.id.cancerSubclassification);
        surgicalProcedureListView = view.findViewById(R.id.surgicalListView);
        arrowIv = view.findViewById(R.id.arrow);
        surgicalLayout.setOnClickListener(surgicalHeaderClickListener);
        // The procedure list starts collapsed; expanding it is left to
        // surgicalHeaderClickListener, which is attached to the surgical header layout above.
        surgicalProcedureListView.setVisibility(View.GONE);
        // position indexes arrayList directly, which is correct only because the adapter was built
        // from that same list. Every procedure field is copied into string extras, and the shared
        // request code sends the edit result back to onActivityResult.
        surgicalProcedureListView.setOnItemClickListener((parent, view1, position, id) -> {
            SurgicalProcedure surgicalProcedure = arrayList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", surgicalProcedure.getId());
            bundle.putString("procedure", surgicalProcedure.getProcedure());
            bundle.putString("doctor", surgicalProcedure.getDoctor());
            bundle.putString("facility", surgicalProcedure.getFacility());
            bundle.putString("date", surgicalProcedure.getDate());
            bundle.putString("note", surgicalProcedure.getNote());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), AddEncounterActivity.class);
            startActivityForResult(intent, ENCOUNTER_REQUEST_CODE);
        });
        // The other-concerns section is made visible only in the doctor app; elsewhere it keeps
        // the visibility set in the layout.
        if (AppSharedPref.isDoctorApp(ctx)) {
            otherConcernsLayout.setVisibility(View.VISIBLE);
        }
        setFragmentData();
        setProgressBarLayout(view);
    }

    /**
     * Arguments must be supplied this way, because setFragmentData requires a non-null arguments
     * bundle holding "DIAGNOSIS".
     */
    public static MedicalDetailsBaseFragment newInstance(Diagnosis data) {
        MedicalDetailsBaseFragment fragment = new MedicalDetailsBaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("DIAGNOSIS", data);
        fragment.setArguments(args);
        return fragment;
    }

    private void setFragmentData() {
        // requireNonNull throws if the fragment was created without arguments. A bundle without
        // "DIAGNOSIS" leaves every view at its layout default.
        if (Objects.requireNonNull(getArguments()).getSerializable("DIAGNOSIS") != null) {
            diagnosis = (Diagnosis) this.getArguments().get("DIAGNOSIS");
            arrayList = Objects.requireNonNull(diagnosis).getSurgicalProcedures();
            if (diagnosis != null) {
                // The primary disease and cancer details are filled only when getDiagnosis is
                // non-null; chronic conditions, concerns and procedures are filled independently
                // of it.
                if (diagnosis.getDiagnosis() != null) {
                    setPrimaryDisease(diagnosis.getPrimaryDisease().getKey(),
                            diagnosis.getPrimaryDisease().getValue());

                    setData(diagnosis);
                }
                if (diagnosis.getChronicConditions() != null) {
                    // Only the map's display values are kept for the text view; the keys are
                    // dropped.
                    chronicList = new ArrayList<>(diagnosis.getChronicConditions().values());
                    setSecondaryDiseaseTv(chronicList);
                }

                if (diagnosis.getOtherConcerns() != null)
                    otherConcernsEditText.setText(diagnosis.getOtherConcerns());


                // With no list, no adapter is set here; onActivityResult creates both when the
                // first procedure is added.
                if (arrayList != null) {
                    adapter = new SurgicalProcedureAdapter(ctx, arrayList);
                    surgicalProcedureListView.setAdapter(adapter);
                }
            }
        }
    }

    private void setData(Diagnosis data) {
        // The isAdded guard skips the cancer views when the fragment is detached.
        if (isAdded() && data != null) {
            setCancerInfo(data.getCancerInfo());
        }
    }

    /**
     * Sends the disease key and the whole diagnosis, and registers this fragment as the listener,
     * so a saved cancer type comes back through onCancerTypeSaved.
     */
    private void loadPrimaryDiseaseFragment(String disease) {
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", disease);
        bundle.putSerializable("DIAGNOSIS", diagnosis);
        BasePrimaryDiseaseDetailsFragment fragment = new BasePrimaryDiseaseDetailsFragment();
        fragment.setListener(this);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);
    }

    private void loadAddPrimaryDiseaseFragment() {
        // Assumes diagnosis, its primary disease and its chronic-conditions map are all non-null.
        // The current conditions are passed as display names only.
        AddPrimaryDiseaseBaseFragment fragment = AddPrimaryDiseaseBaseFragment.newInstance(diagnosis.getPrimaryDisease().getKey(), lookupChronicModel, this, new ArrayList<>(diagnosis.getChronicConditions().values()));
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);
    }

    //Open Chronic Condition Fragment
    private void openChronicConditionFragment() {
        // First marks the lookup entries that match the current condition names, then opens the
        // picker with that list.
        BaseChronicConditionsFragment fragment = BaseChronicConditionsFragment.newInstance(diagnosis.getPrimaryDisease().getValue(), getAdditionalConditionsChronicModel(new ArrayList<>(diagnosis.getChronicConditions().values())), this);
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);
    }

    //DiagnosisEditListener implementation
    @Override
    public void onPrimaryDiseaseSaved(String primaryDisease, String displayString) {
        // A null key is ignored entirely: the result is not set, the text is not changed and the
        // header is not refreshed.
        if (primaryDisease != null) {
            setResultIntent();
            if (primaryDiseaseTv != null)
                primaryDiseaseTv.setText(displayString);

            if (diagnosis != null) {
                PrimaryDiseaseModel primaryDiseaseModel = new PrimaryDiseaseModel();
                primaryDiseaseModel.setValue(displayString);
                primaryDiseaseModel.setKey(primaryDisease);
                diagnosis.setPrimaryDisease(primaryDiseaseModel); //saving primary disease details
                // The key match is case-insensitive. Any disease other than cancer replaces the
                // cancer info with a new object whose type is "", so stale cancer details are not
                // kept.
                if (!primaryDisease.equalsIgnoreCase("cancer")) { // if primary other than cancer selected then blank all cancer details
                    CancerInfo cancerInfo = new CancerInfo();
                    cancerInfo.setType("");
                    diagnosis.setCancerInfo(cancerInfo);
                }
            }
            // The header fragment is looked up by its fully qualified class name used as the tag;
            // if it is not found, no refresh happens.
            MedicalSummaryHeaderFragment prev = (MedicalSummaryHeaderFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (prev != null) {
                prev.refresh();
            }
        }
    }

    //Cancer implementation
    @Override
    public void onCancerTypeSaved(CancerInfo cancerInfo) {
        // Only the model and the activity result are updated; none of this fragment's cancer views
        // are rebuilt here.
        if (cancerInfo != null) {
            diagnosis.setCancerInfo(cancerInfo);
            Intent intent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
        }
    }

    private void sendBroadcastToUpdateData() {
        // Local broadcast with action "update_tabs"; only receivers registered with
        // LocalBroadcastManager in this process get it.
        Intent intent = new Intent("update_tabs");
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).sendBroadcast(intent);
    }

    //Chronic Condition implementation
    @Override
    public void onAdditionalConditionsSaved(ArrayList<LookupModel> chronicConditions) {
        if (chronicConditions != null) {
            // The map is rebuilt from the picker's list and replaces the old map completely. For
            // two entries with the same jsonKey, the later name wins.
            Map<String, String> newChronicConditions = new HashMap<>();
            for (LookupModel conditions : chronicConditions) {
                newChronicConditions.put(conditions.getJsonKey(), conditions.getName());
            }

            diagnosis.setChronicConditions(newChronicConditions); //saving chronic conditions

            Intent intent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);

            MedicalSummaryHeaderFragment prevFrag = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (prevFrag != null) {
                prevFrag.refresh();
            }
        }
    }

    //Show Additional conditions in Comma separated
    private void setSecondaryDiseaseTv(List<String> values) {
        String updatedString = showListAsSperatedCommaString(values);
        // The line cap of 3 keeps a long condition list from growing the row; the helper's output
        // has its trailing comma trimmed before display.
        secondaryDiseaseTv.setMaxLines(3);
        secondaryDiseaseTv.setText(removeCommaFromLastIndex(updatedString));
    }

    //Based on selected Additional conditions,update isSelected property in Model
    private ArrayList<LookupModel> getAdditionalConditionsChronicModel(List<String> chronicCon) {
        // The local variable points at the same list as the field, so the selection flags are set
        // on the shared lookup models. Flags are only ever set to true, so earlier selections stay
        // set. Example: lookup names [A, B, C] with current conditions [B] flags only B.
        ArrayList<LookupModel> lookupChronicModel = this.lookupChronicModel;
        for (int i = 0; i < lookupChronicModel.size(); i++) {
            for (int j = 0; j < chronicCon.size(); j++) {
                if (lookupChronicModel.get(i).getName().equals(chronicCon.get(j))) {
                    this.lookupChronicModel.get(i).setIsSelected(true);
                }
            }
        }
        return lookupChronicModel;
    }


    //Save other Concerns
    private void saveOtherConcern() {
        String concern = "";
        // An empty field is sent as "", so saving with no text clears the stored concern.
        if (otherConcernsEditText.getText().toString().length() > 0) {
            concern = otherConcernsEditText.getText().toString();
        }
        // The shared service instance is destroyed before getInstance is called with this
        // fragment's ctx for the request.
        MedicalSummaryWebServices.destroy();
        showProgressBar();
        MedicalSummaryWebServices.getInstance(ctx).sendOtherConcern(false, concernCallback,
                UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx), concern);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, because the child fragments that replace this one can leave their
        // own header title behind.
        setHeaderName(getString(R.string.ms_edit_diagnosis), getActivity(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the encounter request code are handled; any other result skips even
        // the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == ENCOUNTER_REQUEST_CODE) {
            if (data != null) {
                if(data.getBooleanExtra(DELETE_KEY,false)){// when procedure is deleted in AddEncounterActivity
                    if(data.hasExtra(ENCOUNTER_ID)) {
                        String encounterID = data.getStringExtra(ENCOUNTER_ID);
                        // Removes only the first item whose id matches. The break stops the
                        // for-each right after the remove, which keeps the iterator from throwing
                        // ConcurrentModificationException.
                        for (SurgicalProcedure item : arrayList) {
                            if (item.getId().equals(encounterID)) {
                                arrayList.remove(item);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // Without the delete flag, the extras describe either an edit or a new
                    // procedure, depending on IS_ENCOUNTER_ADDED.
                    SurgicalProcedure procedureResult = (SurgicalProcedure) data.getSerializableExtra(ENCOUNTER_RESULT);
                    boolean isNew = data.getBooleanExtra(IS_ENCOUNTER_ADDED, false);
                    if (!isNew) {
                        String encounterId = procedureResult.getId();
                        // An edit copies the five editable fields onto the existing item with the
                        // same id; the id itself and the item's position stay unchanged.
                        for (SurgicalProcedure item : arrayList) {
                            if (item.getId().equals(encounterId)) {
                                item.setDate(procedureResult.getDate());
                                item.setDoctor(procedureResult.getDoctor());
                                item.setFacility(procedureResult.getFacility());
                                item.setNote(procedureResult.getNote());
                                item.setProcedure(procedureResult.getProcedure());
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // The first procedure added to a diagnosis that had none creates the list
                        // and attaches a new adapter before the add.
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                            adapter = new SurgicalProcedureAdapter(ctx, arrayList);
                            surgicalProcedureListView.setAdapter(adapter);
                        }
                        arrayList.add(procedureResult);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Any OK encounter result marks the activity result OK, even when the returned intent
            // was null.
            setResultIntent();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty intent with RESULT_OK tells the launching activity that the diagnosis changed;
     * every save path in this fragment goes through the same call.
     */
    private void setResultIntent(){
        Intent intent = new Intent();
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
    }
}
