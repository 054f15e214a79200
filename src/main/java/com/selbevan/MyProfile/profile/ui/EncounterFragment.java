/*
 * Wraps EncounterBaseFragment with the surgical procedure title. On resume it sets the header and,
 * on tablets, the parent's title. When its view is destroyed it restores the medical history
 * header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.fragment.EncounterBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class EncounterFragment extends EncounterBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.surgical_procedure), getActivity());
        changeTitle(getString(R.string.surgical_procedure));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void changeTitle(String surgicalProcedure) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(surgicalProcedure);
        }
    }
}
