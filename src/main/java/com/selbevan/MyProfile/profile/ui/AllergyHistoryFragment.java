/*
 * Allergy history screen that only adds header and title handling on top of
 * AllergyHistoryCommonFragment.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class AllergyHistoryFragment extends AllergyHistoryCommonFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.allergy_history), getActivity());
        changeTitle(getString(R.string.allergy_history));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the allergies header for the list screen shown again after history closes.
        setHeaderName(getString(R.string.allergies), getActivity());
    }
}
