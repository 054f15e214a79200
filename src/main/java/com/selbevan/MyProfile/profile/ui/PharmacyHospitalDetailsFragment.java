/*
 * Pharmacy or hospital details screen that mirrors its title into the header and, on tablets, into
 * the parent CareTeamChildViewFragment.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.pharmacy.ui.PharmacyHosptialDetailsBaseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;

public class PharmacyHospitalDetailsFragment extends PharmacyHosptialDetailsBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // The title is read from the pharmacyHospitalName view, so it shows whatever text the base
        // class put there.
        setHeaderName(pharmacyHospitalName.getText().toString(), mContext);
        changeTitle(pharmacyHospitalName.getText().toString());
    }

    private void changeTitle(String title){
        if (Utils.isTablet(mContext)){
            ((CareTeamChildViewFragment)getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void setHeaderTitle(String title) {
        super.setHeaderTitle(title);
        changeTitle(title);
    }
}
