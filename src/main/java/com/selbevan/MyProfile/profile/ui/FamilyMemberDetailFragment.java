/*
 * Titles the family member detail screen on the header and, on tablets, on the parent's title. It
 * uses the member field's text when that field exists and the generic family member string
 * otherwise. Destroying the view restores the family history header.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.familyhistory.fragments.FamilyMemberDetailBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class FamilyMemberDetailFragment extends FamilyMemberDetailBaseFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // etFamilyMember may be null here. In that case the generic family member title is used
        // instead of the field's text.
        if(etFamilyMember != null) {
            setHeaderName(etFamilyMember.getText().toString(), getActivity());
            changeTitle(etFamilyMember.getText().toString());
        }else {
            setHeaderName(getString(R.string.family_member), getActivity());
            changeTitle(getString(R.string.family_member));
        }
    }

    private void changeTitle(String familyMember) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(familyMember);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
