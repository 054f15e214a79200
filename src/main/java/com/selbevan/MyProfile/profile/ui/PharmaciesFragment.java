/*
 * Pharmacy list screen that turns the base class's add and detail events into navigation. On
 * tablets it swaps a new fragment into the parent fragment's fl_my_profile_child_container and
 * updates the parent's title. On phones it hands each event to the MedicalProviderInterface
 * listener. It registers itself for those events through setPharmaciesListener.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.pharmacy.ui.PharmaciesBaseFragment;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class PharmaciesFragment extends PharmaciesBaseFragment implements PharmaciesBaseFragment.OnPharmaciesEventListener {
    /**
     * Used only on phones. It must be set through setMedicalProviderListener before any add or
     * detail click, because those branches call it without a null check.
     */
    private MedicalProviderInterface listener;

    public void setMedicalProviderListener(MedicalProviderInterface listener){
        this.listener = listener;
    }

    private void openPharmacyHospitalDetailsFragment(Bundle bundle){
        PharmacyHospitalDetailsFragment pharmacyHospitalDetailsFragment = new PharmacyHospitalDetailsFragment();
        if (bundle != null)
            pharmacyHospitalDetailsFragment.setArguments(bundle);
        // requireNonNull throws if this fragment has no parent fragment. The details screen
        // replaces whatever is in the parent's child container.
        Fragment parentFragment = Objects.requireNonNull(getParentFragment());
        FragmentUtils.replaceChildFragment(parentFragment, pharmacyHospitalDetailsFragment, R.id.fl_my_profile_child_container);

    }

    private void addPharmacyHospitalFragment(String addTag){
        AddPharmacyHospitalFragment addPharmacyHospitalFragment = new AddPharmacyHospitalFragment();
        Bundle b = new Bundle();
        // The "tag" argument tells AddPharmacyHospitalFragment which add screen was requested;
        // here it is the add-pharmacy string.
        b.putString("tag", addTag);
        addPharmacyHospitalFragment.setArguments(b);
        Fragment parentFragment = Objects.requireNonNull(getParentFragment());
        FragmentUtils.replaceChildFragment(parentFragment, addPharmacyHospitalFragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void setPharmaciesListener() {
        setOnPharmaciesEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.my_pharmacies), mContext);
        changeTitle(getString(R.string.my_pharmacies));
    }

    private void changeTitle(String title){
        // On tablets the parent fragment must be a CareTeamChildViewFragment, or this cast throws
        // ClassCastException.
        if (Utils.isTablet(mContext)){
            ((CareTeamChildViewFragment)getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void addButtonClick() {
        if (Utils.isTablet(mContext)){
            addPharmacyHospitalFragment(getResources().getString(R.string.add_pharmacy));
        }else {
            listener.addPharmacyHospital(getResources().getString(R.string.add_pharmacy));
        }

    }

    @Override
    public void detailsClick(String jesonData) {
        Bundle bundlePharmacy = new Bundle();
        // Both the tablet and phone paths receive the pharmacy's JSON under "pharmacyJson" and the
        // pharmacy-info string under "tag".
        bundlePharmacy.putString("pharmacyJson", jesonData);
        bundlePharmacy.putString("tag", getResources().getString(R.string.pharmacy_info));
        if (Utils.isTablet(mContext)){
            openPharmacyHospitalDetailsFragment(bundlePharmacy);
        }else {
            listener.loadMyPharmacyDetailFragment(bundlePharmacy);
        }
    }
}
