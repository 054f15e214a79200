/*
 * Lets the user pick chronic conditions from a grid and saves the picked names back to the server.
 * The grid's entries come from the "lookup" map argument, combined with the optional "additional"
 * map through returnSelectedModel, with the entry matching "primaryDisease" dropped. On save, the
 * names of selected entries are sent with a PUT as "secondaryDisease". A success response shows a
 * toast, asks the optional RefreshDetailsListener to reload, and goes back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ChronicConditionNew extends ProfileBaseFragment {

    private View view;
    private Context ctx;
    private GridView grid;
    private List<LookupModel> chronicModel;
    /**
     * Extra values from the "additional" argument, passed along with the lookup map to
     * returnSelectedModel.
     */
    private LinkedHashMap<String, String> additionalHashMap;
    private RefreshDetailsListener listener;
    /**
     * Empty means no entry is dropped from the grid.
     */
    private String primaryDiseaseKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        getUiControl(view);
        setChronicGrid();
        return view;
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }


    private void getUiControl(View v) {
        Button nxtButton = v.findViewById(R.id.save_button);
        setBackButton(v);
        ctx = getActivity();
        grid = v.findViewById(R.id.gridview);
        nxtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get updated json from view------------
                if (chronicModel != null) {
                    HashMap<String, Object> cdata = getUpdatedChronicJson(chronicModel);
                    saveChanges(cdata);
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setProgressBarLayout(view);
    }

    private void setChronicGrid() {
        try {
            LinkedHashMap hashMap = new LinkedHashMap<>();
            // requireNonNull throws when the fragment has no arguments. The catch at the end then
            // leaves the grid without an adapter.
            if (Objects.requireNonNull(getArguments()).getSerializable("lookup") != null) {
                hashMap = (LinkedHashMap) getArguments().getSerializable("lookup");
                if (hashMap != null) {
                    // This interim list is replaced by the returnSelectedModel result a few lines
                    // below.
                    chronicModel = new ArrayList(hashMap.values());
                }
            }
            if (getArguments().getSerializable("additional") != null) {
                additionalHashMap = new LinkedHashMap<>();
                additionalHashMap = (LinkedHashMap<String, String>) getArguments().getSerializable("additional");
            }
            if (getArguments().getString("primaryDisease") != null) {
                primaryDiseaseKey = getArguments().getString("primaryDisease");
            }
            // The result is the list that both the grid and the save step use.
            chronicModel = returnSelectedModel(hashMap, additionalHashMap);
            for (int i = 0; i < chronicModel.size(); i++) {
                // For example, entries with keys a, b and c and a primaryDisease of b leave a and
                // c in the list.
                if (primaryDiseaseKey.length() > 0) {
                    if (chronicModel.get(i).getJsonKey().equals(primaryDiseaseKey)) {
                        chronicModel.remove(i);
                    }
                }

            }
            // The copy holds the same LookupModel objects, so any selection state set on them is
            // what getUpdatedChronicJson reads on save.
            ChronicAdapter adapter = new ChronicAdapter(ctx, new ArrayList<>(chronicModel), false);
            grid.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Put the updated chronic condition data---
     */
    private void saveChanges(HashMap<String, Object> jobj) {
        // A null map shows the no-data toast instead of sending a request.
        if (jobj != null) {
            String url = getResources().getString(R.string.mp_chronic_v2_get_route);
            String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                    .putData(false, postCallback, sessionToken, getActivity(), url, jobj);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }

    }

    /*
    Method to get Updated Chronic JSON----
     */
    private HashMap<String, Object> getUpdatedChronicJson(List<LookupModel> chronicModel) {
        // Only names of selected entries are collected. For example, A selected, B not, C selected
        // gives {"secondaryDisease": ["A", "C"]}.
        HashMap<String, Object> chronicdata = new HashMap<>();
        List<String> listData = new ArrayList<>();
        for (int i = 0; i < chronicModel.size(); i++) {
            if (chronicModel.get(i).isSelected()) {
                listData.add(this.chronicModel.get(i).getName());
            }
        }
        // An empty list is still sent when nothing is selected.
        chronicdata.put("secondaryDisease", listData);
        return chronicdata;
    }

    private final WebServiceV2.WebServiceCallback
            postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // optString turns a numeric 1 into "1", so a number or a string both match. A
                    // null response throws here and is caught below.
                    String success = jobj.optString("success");
                    LogUtils.LOGD("success", jobj.toString());
                    if (success.equalsIgnoreCase("1")) {
                        Utils.showCustomToast(ctx,
                                ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                        // The listener is optional and is told to reload before backHandler leaves
                        // this screen.
                        if (listener != null) {
                            listener.resetData();
                        }
                        backHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.comorbid_conditions), getActivity());
        changeTitle(getString(R.string.comorbid_conditions));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen hands the header back to the medical history title.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }
}
