/*
 * Adapts FamilyHistoryBaseFragment to the profile screens. It registers itself as the family
 * member listener in onCreate, sets the family history header and tablet title on resume, and
 * restores the history header when its view is destroyed. Adding a member or opening a member's
 * details replaces the parent's child container on tablets. On phones the request goes to the
 * inherited listener, passing this fragment.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prineVio.ichframework.familyhistory.fragments.FamilyHistoryBaseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Objects;

public class FamilyHistoryFragment extends FamilyHistoryBaseFragment implements OnFamilyMemberListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what routes the click and reset callbacks below to this fragment.
        setOnFamilyMemberListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.family_history), getActivity());
        changeTitle(getString(R.string.family_history));
    }

    private void changeTitle(String familyHistory) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(familyHistory);
        }
    }

    @Override
    public void resetData() {
        // Resetting reloads the family data from the web service rather than clearing it locally.
        getFamilyDataFromWebService();
    }

    @Override
    public void onFamilyMemberClick() {
        if(Utils.isTablet(ctx)){
            addFamilyMemberFragment();
        }else{
            listener.loadFamilyMemberFragment(null, this);
        }
    }

    @Override
    public void openFamilyDetailsItemClick(Bundle mBundle) {
        if(Utils.isTablet(ctx)){
            openFamilyDetailsFragment(mBundle);
        }else{
            listener.loadFamilyHistoryFragment(mBundle, this);
        }

    }

    private void addFamilyMemberFragment() {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        // Both tablet paths replace the content of the parent's fl_my_profile_child_container, so
        // a missing parent throws from requireNonNull.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addFamilyMemberFragment, R.id.fl_my_profile_child_container);
    }

    private void openFamilyDetailsFragment(Bundle mBundle) {
        FamilyMemberDetailFragment linkFamilyMemberFragment = new FamilyMemberDetailFragment();
        // The clicked member's bundle is passed on unchanged as the detail fragment's arguments.
        linkFamilyMemberFragment.setArguments(mBundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), linkFamilyMemberFragment, R.id.fl_my_profile_child_container);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }
}
