/*
 * Loads the incoming provider medications for the route given in the "service" argument and lists
 * them. The request starts in onCreateView with the user's session token. A success response is
 * parsed with Gson into IncomingMedResponse, and its message list is bound to the recycler. An
 * empty or missing list pops the child back stack instead. Choosing a medication opens its
 * details, either as a fragment on tablets or in MedicationContainerActivity on phones.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medication.IncomingMedResponse;
import com.prineVio.ichframework.medication.MedicationContainerActivity;
import com.prineVio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prineVio.ichframework.medication.adapters.IncomingRecyclerViewAdapter;
import com.prineVio.ichframework.medication.model.IncomingMedModel;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class IncomingProviderMedicationFragment extends MedicalSummaryBaseFragment {
    /**
     * Activity captured in onCreateView and used as the context for requests and adapters.
     */
    private Context mContext;

    private RecyclerView cabinetListView;
    /**
     * Container passed to the adapter. It must be set through setNotifyManager before the response
     * arrives, or the adapter receives null.
     */
    private MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_summary_incoming_med_fragment, container,false);


        mContext = getActivity();
        getUIControl(view);

        setProgressBarLayout(view);
        // Drops the first character of the service path, so "/incoming" becomes "incoming". It
        // throws if the arguments or "service" are missing.
        String route = getArguments().getString("service").substring(1, getArguments().getString("service").length());

        showProgressBar();
        MedicalSummaryWebServices.getInstance(mContext).getIncomingMedDetial(false, UserPreference.getUserData(getActivity()).getSessionToken(), incomingDetailCallback, route);


        return view;
    }

    private void  getUIControl(View view){
        cabinetListView = view.findViewById(R.id.cabinetListView);
    }

    /**
     * The given view pops the host activity's back stack when tapped.
     */
    void setOnBtnCloseListener(View imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    /**
     * Only acts while the fragment is attached. optString turns a numeric success of 1 into "1",
     * so both forms pass. Any other reply only hides the progress bar.
     */
    private final WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if(isAdded()) {
                hideProgressBar();

                if (jsonObject != null && (jsonObject.optString("success")).equals("1")) {
                    Gson gson = new Gson();
                    IncomingMedResponse responseModel = gson.fromJson(jsonObject.toString(),IncomingMedResponse.class);
                    bindCabinetData(responseModel.getMessage());
                }

            }
        }
    };


    /**
     * A null or empty list pops the child fragment manager's back stack instead of showing an
     * empty list. A non-empty list gets its adapter, with this fragment registered alongside the
     * container.
     */
    private void bindCabinetData(ArrayList<IncomingMedModel> cabinetModel) {

        if(cabinetModel!=null && cabinetModel.size()>0){
            IncomingRecyclerViewAdapter adapter = new IncomingRecyclerViewAdapter(mContext, cabinetModel);
            adapter.setNotifyManager(myMedicationFragmentContainerNew);
            adapter.setNotifyManagerFromMEdicalSummary(this);
            cabinetListView.setAdapter(adapter);
            cabinetListView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew){
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }


    /**
     * On tablets the detail container is added to module_child_fragment_view with the medication
     * id in its arguments. On phones the activity is opened with screenType 102 and the same id.
     */
    public void loadMedicationFragmentContainerNew(String medicationId) {
        if (Utils.isTablet(getActivity())) {
            Bundle args = new Bundle();
            args.putString("id", medicationId);
            MyMedicationFragmentContainerNew myMedicationFragmentContainerNew = new MyMedicationFragmentContainerNew();
            myMedicationFragmentContainerNew.setArguments(args);
            (getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.module_child_fragment_view, myMedicationFragmentContainerNew, "MyMedicationFragmentMain").commit();
        } else {
            Intent medIntent = new Intent(getActivity(), MedicationContainerActivity.class);
            medIntent.putExtra("screenType", 102);
            medIntent.putExtra("id", medicationId);
            startActivity(medIntent);
        }
    }

}
