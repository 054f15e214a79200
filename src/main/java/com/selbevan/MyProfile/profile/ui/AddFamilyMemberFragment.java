/*
 * Shows the "add family member" title in the header while the screen is resumed, and on tablets
 * also in the parent medical-history pane. When the view is destroyed, the header returns to the
 * family-history title.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class AddFamilyMemberFragment extends AddFamilyMemberBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.add_family_member), getActivity());
        changeTitle(getString(R.string.add_family_member));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the parent screen's family-history header is restored
        // whenever this form's view goes away.
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
