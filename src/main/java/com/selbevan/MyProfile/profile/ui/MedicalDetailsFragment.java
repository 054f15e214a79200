/*
 * Loads and shows a medical history screen: the primary disease, chronic conditions as one text
 * line, a list of surgical procedures, cancer details and an embedded immunization child fragment.
 * onCreateView binds the views and then starts a chain of requests in which each response handler
 * starts the next one: the primary disease, then the chronic condition lookup, the chronic
 * conditions fetched by setChronic, the surgical procedures and, on the mobile app type, the
 * cancer details. The handlers fill primaryDiseaseModel, additionalHashMap and
 * surgicalProcedureList, which the click listeners later pack into Bundles. Taps open edit screens
 * as children of the parent fragment on tablets, or through the MedicalHistroyInterface listener
 * on phones, so setMedicalHistoryListener must be called before any tap on a phone.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.TabletConstants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prineVio.ichframework.medicalsummary.edit.fragments.MedicalHistoryBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prineVio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prineVio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshDetailsListener so a caller can restart the whole request chain through
 * resetData.
 */
public class MedicalDetailsFragment extends MedicalHistoryBaseFragment implements RefreshDetailsListener {

    /**
     * Last step of the chain: it hands the "message" object of the cancer response to setData, and
     * a null response only clears the progress bar.
     */
    private final WebServiceV2.WebServiceCallback cancerDetailsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Responses can arrive after the fragment has been detached, and returning here keeps
            // the handler from touching views or resources of a detached fragment.
            if (!isAdded()) return;
            hideProgressBar();

            if (response != null) {
                setData(response.optJSONObject("message"));
            }
        }
    };
    // Callback for the list of surgical procedures.
    private final WebServiceV2.WebServiceCallback surgicalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Unlike the other handlers, this one hides the progress bar before the isAdded check.
            hideProgressBar();
            if (!isAdded() || response == null) return;
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<SurgicalProcedure>
                // at runtime so Gson can build typed elements, and Gson creates an ArrayList for a
                // List target, which matches the field type.
                Type type = new TypeToken<List<SurgicalProcedure>>() {
                }.getType();
                // getJSONArray throws JSONException when "message" is missing or is not an array,
                // and the catch below then leaves the old list and adapter in place and never
                // makes the cancer request.
                surgicalProcedureList = gson.fromJson(response.getJSONArray("message").toString(), type);

                if (surgicalProcedureList != null) {
                    // The adapter is built on the same list instance that the item click listener
                    // reads, so ListView positions map directly to surgicalProcedureList indexes.
                    SurgicalProcedureAdapter adapter = new SurgicalProcedureAdapter(ctx, surgicalProcedureList);
                    surgicalProcedureListView.setAdapter(adapter);
                }

                // Cancer details are requested only for the mobile app type, and on other app
                // types the chain ends here.
                if (TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.MOBILE_ICH_APP) {
                    getCancerDataFromWebService();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    // Callback for the chronic conditions
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            // Chronic data is stored only when the response has a "message" object, but the
            // surgical procedure request below runs either way, so a missing chronic response does
            // not stop the chain.
            if (response != null && response.optJSONObject("message") != null) {
                setAdditionalData(response);
            }
            getSurgicalProcedureFromWebServices();
        }
    };
    /**
     * Opens the add primary disease screen with the current key and both chronic maps;
     * additionalHashMap stays null until a chronic response with a "message" object has arrived.
     */
    private final View.OnClickListener primaryDiseaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("primaryDisease", primaryDiseaseModel.getKey());
            bundle.putSerializable("additional", additionalHashMap);
            bundle.putSerializable("lookup", chronicHashMap);
            if (Utils.isTablet(ctx))
                loadAddPrimaryDiseaseFragment(bundle);
            else
                listener.loadAddPrimaryDiseaseFragment(bundle, MedicalDetailsFragment.this);
        }
    };
    private final View.OnClickListener cancerDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tablets open the details fragment with the disease text currently shown, while
            // phones pass the PRIMARY_DISEASE code so the listener knows which screen to load.
            if (Utils.isTablet(ctx)) {
                loadPrimaryDiseaseFragment(primaryDiseaseTv.getText().toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("primaryDisease", primaryDiseaseTv.getText().toString());
                listener.loadMedicalHistoryFragment(PRIMARY_DISEASE, bundle, MedicalDetailsFragment.this);
            }
        }
    };
    private final View.OnClickListener secondaryDiseaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the same three keys as the primary disease editor ("additional", "lookup",
            // "primaryDisease"), so the chronic condition screen gets the current selections and
            // the primary disease key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("additional", additionalHashMap);
            bundle.putSerializable("lookup", chronicHashMap);
            bundle.putString("primaryDisease", primaryDiseaseModel.getKey());
            if (Utils.isTablet(ctx)) {
                openChronicConditionFragment(bundle);
            } else {
                listener.loadMedicalHistoryFragment(SECONDARY_DISEASE, bundle, MedicalDetailsFragment.this);
            }
        }
    };
    private final View.OnClickListener surgicalProcedureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add button passes a null Bundle, whereas the list item handler passes the fields
            // of the tapped procedure.
            callSurgicalProcedure(null);
        }
    };
    /**
     * Codes passed to loadMedicalHistoryFragment on phones to pick the primary or secondary
     * disease screen.
     */
    public static final int PRIMARY_DISEASE = 0;
    public static final int SECONDARY_DISEASE = 1;
    /**
     * Final and filled in place by the primary disease handler, so the click listeners read the
     * latest key without holding a new reference.
     */
    private final PrimaryDiseaseModel primaryDiseaseModel = new PrimaryDiseaseModel();
    private MedicalHistroyInterface listener;
    private TextView secondaryDiseaseTv;
    private ArrayList<SurgicalProcedure> surgicalProcedureList;
    /**
     * Chronic conditions in the order Gson read them, since LinkedHashMap keeps insertion order;
     * null until the first chronic response with a "message" object.
     */
    private LinkedHashMap<String, String> additionalHashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_history_view, container, false);
        // getUiControl must run first, because it sets ctx and the progress bar layout that the
        // requests started below depend on.
        getUiControl(view);
        initiateWebservices();
        return view;
    }

    private void initiateWebservices() {
        getPrimaryDiseaseFromWebservice();
    }

    private final WebServiceV2.WebServiceCallback primaryDiseaseCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isAdded()) return;
            hideProgressBar();
            try {
                // Only a "success" value of 1 continues the chain. A missing "message" or
                // "primaryDisease" object makes optJSONObject return null, and the resulting
                // NullPointerException is caught below, which also ends the chain.
                if (jsonObject.optInt("success") == 1) {
                    JSONObject jsonObjectData = jsonObject.optJSONObject("message");

                    JSONObject primaryDiseaseObject = jsonObjectData.optJSONObject("primaryDisease");

                    String value = primaryDiseaseObject.optString("value");
                    String key = primaryDiseaseObject.optString("key");

                    //setPrimaryModelData
                    primaryDiseaseModel.setValue(value);
                    primaryDiseaseModel.setKey(key);

                    // Key and value are stored in the shared model for the click listeners and
                    // shown through setPrimaryDisease, and only then does the chain go on to the
                    // chronic condition lookup.
                    setPrimaryDisease(key, value);
                    // API Call for Chronic Condition
                    chronicConditionLookup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * API call for primary disease from lookUp array
     */
    private void getPrimaryDiseaseFromWebservice() {
        // Every request in this class reads the session token afresh from UserPreference and
        // passes false as the first getData argument.
        String url = getString(R.string.mp_primary_disease_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, primaryDiseaseCallback, sessionToken, ctx, url);
    }

    @Override
    public void setChronic() {
        // Its callback moves the chain on to the surgical procedures, so this request drives the
        // rest of the loading.
        String url = getString(R.string.mp_chronic_v2_get_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, callback, sessionToken, ctx, url);
    }

    private void getUiControl(View view) {

        // ctx must be assigned before the UserPreference reads below, which use it to look up the
        // lock flags.
        ctx = getActivity();
        primaryDiseaseTv = view.findViewById(R.id.primaryDiseaseTv);
        secondaryDiseaseTv = view.findViewById(R.id.secondaryDiseaseTv);
        ImageView arrowButton = view.findViewById(R.id.arrowButton);
        RelativeLayout secondaryDiseaseLayout = view.findViewById(R.id.secondaryDiseaseLayout);
        cancerLabel = view.findViewById(R.id.cancerLabel);

        // When the secondary disease is locked, no listener is attached, so the row and its arrow
        // do nothing on tap.
        if (!UserPreference.getUserData(ctx).isLockSecondaryDisease()) {
            secondaryDiseaseLayout.setOnClickListener(secondaryDiseaseClickListener);
            arrowButton.setOnClickListener(secondaryDiseaseClickListener);
        }

        ImageView addSurgicalProcedure = view.findViewById(R.id.surgicalprocedure_addbutton);

        addSurgicalProcedure.setOnClickListener(surgicalProcedureClickListener);

        primaryDiseaseLayout = view.findViewById(R.id.primaryDiseaseLayout);
        cancerType = view.findViewById(R.id.cancerType);
        selectCancerType = view.findViewById(R.id.ll_select_cancerType);

        // The primary disease lock disables both the primary disease row and the cancer type
        // selector.
        if (!UserPreference.getUserData(ctx).isLockPrimaryDesease()) {
            primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);
            selectCancerType.setOnClickListener(cancerDetailClickListener);
        }

        cancerStage = view.findViewById(R.id.cancerStage);
        cancerSubclassification = view.findViewById(R.id.cancerSubclassification);
        surgicalProcedureListView = view.findViewById(R.id.surgicalListView);
        LinearLayout surgicalheader = view.findViewById(R.id.surgicalLayout);
        surgicalheader.setOnClickListener(surgicalHeaderClickListener);
        surgicalProcedureListView.setVisibility(View.GONE);
        arrowIv = view.findViewById(R.id.arrow);

        // Embeds the immunization section in this fragment's own layout without adding a back
        // stack entry.
        FragmentUtils.replaceChildFragmentWithoutStack(MedicalDetailsFragment.this, new ProfileImmunizationFragment(), R.id.immunizationChildLayout);
        surgicalProcedureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Copies each field of the tapped procedure into a Bundle for the editor, and
                // position indexes the same list the adapter was built on.
                SurgicalProcedure procedureService = surgicalProcedureList.get(position);
                Bundle data = new Bundle();
                data.putString("id", procedureService.getId());
                data.putString("procedure", procedureService.getProcedure());
                data.putString("doctor", procedureService.getDoctor());
                data.putString("facility", procedureService.getFacility());
                data.putString("date", procedureService.getDate());
                data.putString("note", procedureService.getNote());
                callSurgicalProcedure(data);
            }
        });
        // Runs before onCreateView starts the requests, each of which calls showProgressBar.
        setProgressBarLayout(view);
    }

    /**
     * API call for getting Surgical procedure
     */
    private void getSurgicalProcedureFromWebServices() {
        // Reached only from the chronic condition callback, once that response has arrived.
        String url = ctx.getString(R.string.mp_surgical_procedure_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, surgicalCallback, sessionToken, ctx, url);
    }

    /**
     * On phones every navigation goes through this listener, so it must be set before the user
     * taps a row or the add button, or the call on null throws.
     */
    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    private void callSurgicalProcedure(Bundle bundle) {
        // Tablets show the editor inside the parent fragment, and phones delegate to the listener,
        // passing this fragment along.
        if (Utils.isTablet(ctx)) {
            loadSurgicalHistoryFragment(bundle);
        } else {
            listener.loadSurgicalHistoryFragment(bundle, MedicalDetailsFragment.this);
        }
    }


    private void getCancerDataFromWebService() {
        String url = getString(R.string.mp_cancer_get_v2_route);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, cancerDetailsCallback, sessionToken, ctx, url);
    }

    private void setData(JSONObject jsonObject) {
        if (!isAdded() || jsonObject == null) return;


        Gson gson = new Gson();
        // Gson maps the whole "message" object onto CancerInfo, which setCancerInfo then puts on
        // screen.
        CancerInfo cancerInfo = gson.fromJson(jsonObject.toString(), CancerInfo.class);

        setCancerInfo(cancerInfo);


    }

    /**
     * Each of the four loaders below replaces the content of fl_my_profile_child_container in the
     * parent fragment, and requireNonNull makes a missing parent fail at once with a
     * NullPointerException.
     */
    private void loadPrimaryDiseaseFragment(String primaryDisease) {
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", primaryDisease);
        PrimaryDiseaseDetailsFragment fragment = new PrimaryDiseaseDetailsFragment();
        fragment.setArguments(bundle);
        Fragment parentFragment = getParentFragment();
        Objects.requireNonNull(parentFragment);
        FragmentUtils.replaceChildFragment(parentFragment, fragment, R.id.fl_my_profile_child_container);
    }

    private void loadAddPrimaryDiseaseFragment(Bundle bundle) {
        AddPrimaryDiseaseFragment fragment = new AddPrimaryDiseaseFragment();
        fragment.setArguments(bundle);

        Fragment parentFragment = getParentFragment();
        Objects.requireNonNull(parentFragment);
        FragmentUtils.replaceChildFragment(parentFragment, fragment, R.id.fl_my_profile_child_container);
    }

    private void openChronicConditionFragment(Bundle bundle) {
        ChronicConditionNew fragment = new ChronicConditionNew();
        fragment.setArguments(bundle);
        Fragment parentFragment = getParentFragment();
        Objects.requireNonNull(parentFragment);
        FragmentUtils.replaceChildFragment(parentFragment, fragment, R.id.fl_my_profile_child_container);
    }

    /**
     * Surgical history is edited in EncounterFragment, and a null Bundle from the add button
     * leaves it with null arguments.
     */
    private void loadSurgicalHistoryFragment(Bundle bundle) {
        EncounterFragment fragment = new EncounterFragment();
        fragment.setArguments(bundle);
        Fragment parentFragment = getParentFragment();
        Objects.requireNonNull(parentFragment);
        FragmentUtils.replaceChildFragment(parentFragment, fragment, R.id.fl_my_profile_child_container);
    }

    //Set additional Json Object data in array list and display it

    /**
     * set All Cancer Secondary Diesease Information
     *
     * @param jsonObject get chronic information from webservice response object
     */
    private void setAdditionalData(JSONObject jsonObject) {
        additionalHashMap = new LinkedHashMap<>();
        JSONObject additionalJsonObject = jsonObject.optJSONObject("message");
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();

        // For example, a "message" of {"k1":"Asthma","k2":"Diabetes"} gives a map whose values
        // Asthma and Diabetes, in that order, are joined by showListAsSperatedCommaString and
        // trimmed by removeCommaFromLastIndex before being shown in at most three lines.
        additionalHashMap = gson.fromJson(additionalJsonObject.toString(), type);
        if (additionalHashMap != null) {
            String keyString = showListAsSperatedCommaString(new ArrayList<>(additionalHashMap.values()));
            secondaryDiseaseTv.setMaxLines(3);
            secondaryDiseaseTv.setText(removeCommaFromLastIndex(keyString));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen becomes visible, this sets the activity header and, on tablets, the
        // parent's title.
        setHeaderName(getString(R.string.medical_history), getActivity());
        changeTitle(getString(R.string.medical_history));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            // On tablets the parent must be a MedicalHistoryChildViewFragment: any other parent
            // fails the cast with ClassCastException, and no parent at all fails requireNonNull.
            MedicalHistoryChildViewFragment parentFragment = (MedicalHistoryChildViewFragment) getParentFragment();
            Objects.requireNonNull(parentFragment);
            parentFragment.changeTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the header back to the history title when this view is torn down, undoing the title
        // set in onResume.
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        // Re-runs the chain from the primary disease request, which reloads every section here
        // except the immunization child.
        initiateWebservices();
    }
}
