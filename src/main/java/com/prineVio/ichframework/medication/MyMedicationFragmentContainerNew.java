/*
 * Fetches one medication through MyProfileWebService and fills in its name, its dose with the
 * prescriber, and its instructions. The route is chosen by app type and formatted with the "id"
 * argument and the stored doctor-patient value. The callback hides the progress bar and fills the
 * views only when the reply's message object is present.
 */
package com.prineVio.ichframework.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;

import org.json.JSONObject;

/**
 * The medication screen for the medication in the "id" argument: its name, dose, instructions and
 * prescriber. On tablets it lies over the module and its close button removes it.
 */
public class MyMedicationFragmentContainerNew extends ProfileBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_medication_container_view, container, false);
        View close = view.findViewById(R.id.back_button);
        // The close button shows only on tablets and removes this fragment from the parent's
        // fragment manager.
        close.setVisibility(Utils.isTablet(getActivity()) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> getParentFragmentManager().beginTransaction().remove(this).commit());
        setProgressBarLayout(view);
        MyProfileWebService.destroy();
        showProgressBar();
        // String.format ignores surplus arguments, so both values are passed whichever route
        // template is chosen.
        MyProfileWebService.getInstance(getActivity()).getData(false, response -> {
            // The reply can come after the fragment is detached; then the views are left alone.
            if (!isAdded()) return;
            hideProgressBar();
            // A null response, or one without a message object, leaves the layout's text as it is;
            // missing keys come out as empty strings from optString.
            JSONObject medication = response == null ? null : response.optJSONObject(Constants.MESSAGE_KEY);
            if (medication != null) {
                ((TextView) view.findViewById(R.id.medName)).setText(medication.optString("name"));
                ((TextView) view.findViewById(R.id.medDetail)).setText(getString(R.string.dose_prescribed_by,
                        medication.optString("dose"), medication.optString("prescribedBy")));
                ((TextView) view.findViewById(R.id.medInstructions)).setText(medication.optString("instructions"));
            }
        }, UserPreference.getSessionToken(getActivity()), getActivity(),
                String.format(getString(AppSharedPref.isDoctorApp(getActivity()) ? R.string.ms_patient_medication_route
                        : R.string.ms_medication_route), requireArguments().getString("id"), AppSharedPref.getDoctorPatient(getActivity())));
        return view;
    }
}
