package com.selbevan.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.MyProfile.profile.ui.AddAllergyFragment;
import com.selbevan.MyProfile.profile.ui.AddPrimaryDiseaseFragment;
import com.selbevan.MyProfile.profile.ui.AllergyFragmentNew;
import com.selbevan.MyProfile.profile.ui.AllergyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.ChronicConditionNew;
import com.selbevan.MyProfile.profile.ui.EncounterFragment;
import com.selbevan.MyProfile.profile.ui.MedicalDetailsFragment;
import com.selbevan.MyProfile.profile.ui.PrimaryDiseaseDetailsFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

/**
 * The profile module (id 126): the list of the profile's sections and the section picked. On
 * phones a section and the screens it opens take the module area in turn (fl_my_profile_container,
 * Back returns) and this container answers their navigation calls; on tablets the list stays
 * beside the section, which sits in its child view fragment.
 */
public class ProfileModuleContainer extends ModuleContainer implements MedicalHistroyInterface {

    private static final int[] TITLES = {R.string.medical_history, R.string.allergies};
    private static final Class<?>[] SECTIONS = {MedicalDetailsFragment.class, AllergyFragmentNew.class};

    private ListView sections;
    private View content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        getChildFragmentManager().addFragmentOnAttachListener((manager, screen) -> {
            if (screen instanceof MedicalDetailsFragment) {
                ((MedicalDetailsFragment) screen).setMedicalHistoryListener(this);
            } else if (screen instanceof AllergyFragmentNew) {
                ((AllergyFragmentNew) screen).setMedicalHistoryListener(this);
            }
        });
        getChildFragmentManager().addOnBackStackChangedListener(this::showList);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_profile_module, container, false);
        sections = view.findViewById(R.id.profileSections);
        content = view.findViewById(R.id.fl_my_profile_container);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        sections.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, titles));
        sections.setOnItemClickListener((list, row, position, id) -> showSection(position));
        showList();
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
        String section = SECTIONS[position].getName();
        if (isTab) {
            Fragment frame = MedicalHistoryChildViewFragment.newInstance(section);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, frame)
                    .setPrimaryNavigationFragment(frame).commit();
        } else {
            show(getChildFragmentManager().getFragmentFactory().instantiate(ctx.getClassLoader(), section));
        }
    }

    /** Phones: the list until a section is shown, then the section alone. */
    private void showList() {
        if (!isTab) {
            boolean shown = getChildFragmentManager().getBackStackEntryCount() > 0;
            sections.setVisibility(shown ? View.GONE : View.VISIBLE);
            content.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private void show(Fragment screen) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, screen)
                .addToBackStack(null).commit();
    }

    @Override
    public void loadAddAllergyFragment(int tag, String name, String symptom, String allergyId, RefreshDetailsListener listener) {
        Bundle bundle = new Bundle();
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
        fragment.setRefreshListener(listener);
        show(fragment);
    }

    @Override
    public void loadMedicalHistoryFragment(int type, Bundle bundle, RefreshDetailsListener listener) {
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
}
