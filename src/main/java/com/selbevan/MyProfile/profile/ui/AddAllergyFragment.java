/*
 * Sets the shared header to titleName while the allergy-entry screen is showing. When its view is
 * torn down, the header goes back to the allergies title. On tablets the title is also pushed to
 * the enclosing medical-history pane.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class AddAllergyFragment extends AddAllergyCommonFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(titleName, getActivity());
        changeTitle(titleName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.allergies), getActivity());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            // On tablets the parent fragment is expected to be a MedicalHistoryChildViewFragment.
            // If it is missing, requireNonNull throws; if it is another type, the cast throws.
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
