/*
 * Sets the header and, on tablets, the parent care-team pane title to "add hospital" or "add
 * pharmacy" each time the screen resumes. The choice depends on the text of the inherited tagName
 * view.
 */
package com.selbevan.MyProfile.profile.ui;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.pharmacy.ui.AddPharmacyHospitalBaseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class AddPharmacyHospitalFragment extends AddPharmacyHospitalBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // The comparison ignores case, and any tag text other than the hospital string, including
        // empty text, selects the pharmacy title.
        if (tagName.getText().toString().equalsIgnoreCase(getString(R.string.hospital))) {
            setHeaderName(getString(R.string.add_hospital), ctx);
            changeTitle(getString(R.string.add_hospital));
        } else {
            setHeaderName(getString(R.string.add_pharmacy), ctx);
            changeTitle(getString(R.string.add_pharmacy));
        }
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(ctx)) {
            Objects.requireNonNull((CareTeamChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}
