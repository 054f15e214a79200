/*
 * Hosts the profile module: a list of twelve section titles and the area where sections show. On
 * phones, every section and every screen it opens replaces the area and goes on the child back
 * stack, and a back stack listener switches between the list and the area. On tablets, a picked
 * section replaces the area without a back stack entry, wrapped in a care team or medical history
 * child view fragment. Child screens call back into this container through MedicalHistroyInterface
 * and MedicalProviderInterface, which it hands to them as they attach.
 */
package com.selbevan.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryFragment;
import com.prineVio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.selbevan.MyProfile.profile.ui.AddAllergyFragment;
import com.selbevan.MyProfile.profile.ui.AddFamilyMemberFragment;
import com.selbevan.MyProfile.profile.ui.AddMedicalContactFragment;
import com.selbevan.MyProfile.profile.ui.AddPharmacyHospitalFragment;
import com.selbevan.MyProfile.profile.ui.AddPrimaryDiseaseFragment;
import com.selbevan.MyProfile.profile.ui.AllergyFragmentNew;
import com.selbevan.MyProfile.profile.ui.AllergyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.ChronicConditionNew;
import com.selbevan.MyProfile.profile.ui.ContactInformationFragment;
import com.selbevan.MyProfile.profile.ui.EncounterFragment;
import com.selbevan.MyProfile.profile.ui.FamilyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.FamilyMemberDetailFragment;
import com.selbevan.MyProfile.profile.ui.HospitalFragment;
import com.selbevan.MyProfile.profile.ui.InsuranceFragment;
import com.selbevan.MyProfile.profile.ui.InvitationFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsDetailFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsFragment;
import com.selbevan.MyProfile.profile.ui.MedicalDetailsFragment;
import com.selbevan.MyProfile.profile.ui.PendingRequestFragment;
import com.selbevan.MyProfile.profile.ui.PharmaciesFragment;
import com.selbevan.MyProfile.profile.ui.PharmacyHospitalDetailsFragment;
import com.selbevan.MyProfile.profile.ui.PrimaryDiseaseDetailsFragment;
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.Arrays;
import java.util.List;

/**
 * The profile module (id 126): the list of the profile's sections and the section picked. On
 * phones a section and the screens it opens take the module area in turn (fl_my_profile_container,
 * Back returns) and this container answers their navigation calls; on tablets the list stays
 * beside the section, which sits in its child view fragment.
 */
public class ProfileModuleContainer extends ModuleContainer implements MedicalHistroyInterface, MedicalProviderInterface {

    /**
     * TITLES and SECTIONS run in parallel: list position i shows TITLES[i] and opens SECTIONS[i],
     * so position 5 is insurance_information and InsuranceFragment, and the two arrays must change
     * together.
     */
    private static final int[] TITLES = {R.string.medical_history, R.string.allergies, R.string.family_history,
            R.string.tobacco_use, R.string.contact_information, R.string.insurance_information, R.string.mp_invitation,
            R.string.mp_pending_requeset_str, R.string.my_medical_contacts, R.string.my_pharmacies, R.string.my_hospitals,
            R.string.medical_summary};
    private static final Class<?>[] SECTIONS = {MedicalDetailsFragment.class, AllergyFragmentNew.class,
            FamilyHistoryFragment.class, TobaccoUseFragment.class, ContactInformationFragment.class,
            InsuranceFragment.class, InvitationFragment.class, PendingRequestFragment.class,
            MedicalContactsFragment.class, PharmaciesFragment.class, HospitalFragment.class, MedicalSummaryFragment.class};
    /**
     * Sections listed here sit in CareTeamChildViewFragment on tablets; the other nine use
     * MedicalHistoryChildViewFragment.
     */
    private static final List<Class<?>> CARE_TEAM = Arrays.asList(MedicalContactsFragment.class,
            PharmaciesFragment.class, HospitalFragment.class);

    private ListView sections;
    private View content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making this the parent's primary navigation fragment lets Back pop this container's
        // child back stack before it leaves the module.
        getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        // Wiring on attach gives each listed screen this container as its listener however the
        // screen was created, including when the framework recreates it.
        getChildFragmentManager().addFragmentOnAttachListener((manager, screen) -> {
            if (screen instanceof MedicalDetailsFragment) {
                ((MedicalDetailsFragment) screen).setMedicalHistoryListener(this);
            } else if (screen instanceof AllergyFragmentNew) {
                ((AllergyFragmentNew) screen).setMedicalHistoryListener(this);
            } else if (screen instanceof FamilyHistoryFragment) {
                ((FamilyHistoryFragment) screen).setMedicalHistoryListener(this);
            } else if (screen instanceof MedicalContactsFragment) {
                ((MedicalContactsFragment) screen).setMedicalProviderListener(this);
            } else if (screen instanceof PharmaciesFragment) {
                ((PharmaciesFragment) screen).setMedicalProviderListener(this);
            } else if (screen instanceof HospitalFragment) {
                ((HospitalFragment) screen).setMedicalProviderListener(this);
            }
        });
        // Runs after every push and pop, so popping the last screen on phones brings the list
        // back.
        getChildFragmentManager().addOnBackStackChangedListener(this::showList);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_profile_module, container, false);
        sections = view.findViewById(R.id.profileSections);
        content = view.findViewById(R.id.fl_my_profile_container);
        // Titles are resolved in TITLES order, which keeps each row's position equal to its
        // SECTIONS index.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // Rows use the platform's one-line list item layout, with ctx as the adapter context.
        sections.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, titles));
        sections.setOnItemClickListener((list, row, position, id) -> showSection(position));
        // Sets the starting visibility from the back stack, which can already hold screens after
        // recreation.
        showList();
        // Only on first creation; after recreation the fragment manager restores whatever the area
        // held.
        if (isTab && savedInstanceState == null) {
            showSection(0);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(R.drawable.ic_profile_module, getString(R.string.mp_history_title), this, R.color.app_color);
    }

    private void showSection(int position) {
        // Sections travel as class names, which the child view fragments receive and which the
        // fragment factory instantiates with no arguments.
        String section = SECTIONS[position].getName();
        if (isTab) {
            // For example, position 9, PharmaciesFragment, is in CARE_TEAM and gets the care team
            // frame.
            Fragment frame = CARE_TEAM.contains(SECTIONS[position]) ? CareTeamChildViewFragment.newInstance(section)
                    : MedicalHistoryChildViewFragment.newInstance(section);
            // No back stack entry is added here, so switching sections on tablets never piles up
            // Back steps; making the frame primary lets Back reach the frame's own stack first.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, frame)
                    .setPrimaryNavigationFragment(frame).commit();
        } else {
            // On phones the section goes through show(), so it lands on the back stack and the
            // list hides.
            show(getChildFragmentManager().getFragmentFactory().instantiate(ctx.getClassLoader(), section));
        }
    }

    /** Phones: the list until a section is shown, then the section alone. */
    private void showList() {
        if (!isTab) {
            // Only phone screens go on this back stack, so a count above zero means something
            // covers the list: Allergies then Add allergy gives 2, and two presses of Back return
            // to 0 and the list.
            boolean shown = getChildFragmentManager().getBackStackEntryCount() > 0;
            sections.setVisibility(shown ? View.GONE : View.VISIBLE);
            content.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every screen opened through here gets a back stack entry, so Back returns to the screen
     * before it.
     */
    private void show(Fragment screen) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, screen)
                .addToBackStack(null).commit();
    }

    @Override
    public void loadAddAllergyFragment(int tag, String name, String symptom, String allergyId, RefreshDetailsListener listener) {
        Bundle bundle = new Bundle();
        // Only the edit tag fills the arguments; any other tag gives the add screen an empty
        // bundle.
        if (tag == AllergyFragmentNew.editTag) {
            bundle.putString("name", name);
            bundle.putString("symptom", symptom);
            bundle.putString("id", allergyId);
        }
        AddAllergyFragment fragment = new AddAllergyFragment();
        fragment.setArguments(bundle);
        show(fragment);
    }

    @Override
    public void loadAllergyHistoryFragment(RefreshDetailsListener listener) {
        show(new AllergyHistoryFragment());
    }

    @Override
    public void loadAddPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener listener) {
        AddPrimaryDiseaseFragment fragment = new AddPrimaryDiseaseFragment();
        fragment.setArguments(bundle);
        // The caller's refresh listener goes to the new screen along with the bundle.
        fragment.setRefreshListener(listener);
        show(fragment);
    }

    @Override
    public void loadMedicalHistoryFragment(int type, Bundle bundle, RefreshDetailsListener listener) {
        // Any type other than PRIMARY_DISEASE opens ChronicConditionNew with the same bundle and
        // listener.
        if (type == MedicalDetailsFragment.PRIMARY_DISEASE) {
            PrimaryDiseaseDetailsFragment fragment = new PrimaryDiseaseDetailsFragment();
            fragment.setArguments(bundle);
            fragment.setRefreshListener(listener);
            show(fragment);
        } else {
            ChronicConditionNew fragment = new ChronicConditionNew();
            fragment.setArguments(bundle);
            fragment.setRefreshListener(listener);
            show(fragment);
        }
    }

    @Override
    public void loadSurgicalHistoryFragment(Bundle bundle, RefreshDetailsListener listener) {
        EncounterFragment fragment = new EncounterFragment();
        fragment.setArguments(bundle);
        fragment.setRefreshListener(listener);
        show(fragment);
    }

    @Override
    public void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener listener) {
        show(new AddFamilyMemberFragment());
    }

    @Override
    public void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener listener) {
        // The bundle from the calling screen becomes the detail screen's arguments unchanged.
        show(withArguments(new FamilyMemberDetailFragment(), bundle));
    }

    @Override
    public void addPharmacyHospital(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        show(withArguments(new AddPharmacyHospitalFragment(), bundle));
    }

    @Override
    public void loadMyPharmacyDetailFragment(Bundle bundle) {
        show(withArguments(new PharmacyHospitalDetailsFragment(), bundle));
    }

    @Override
    public void loadMyMedicalContactsDetailsFragment(Bundle bundle) {
        show(withArguments(new MedicalContactsDetailFragment(), bundle));
    }

    @Override
    public void addMedicalContact() {
        show(new AddMedicalContactFragment());
    }

    /**
     * Returns the same fragment, so creating it, setting its arguments and showing it fit in one
     * call.
     */
    private static Fragment withArguments(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        return fragment;
    }
}
