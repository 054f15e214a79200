/*
 * Builds the summary page from five child fragments, and card gives each a "service" route and a
 * "title" in its arguments. In the doctor app the route is the patient-specific string formatted
 * with the selected patient; otherwise it is the user's own route, and either way it gets a
 * leading "/". Children are added only on first creation; after recreation the child fragment
 * manager restores them with their saved arguments. The header title is set in every onResume, so
 * it comes back after another screen has changed it.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;

/**
 * The medical summary: the diagnosis header and the cards (allergies, immunizations, inactive
 * medications, medications from providers). Each loads its "service" route: the user's own, or in
 * the doctor app the selected patient's.
 */
public class MedicalSummaryFragment extends ProfileBaseFragment {

    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_medical_summary_view, container, false);
        // card reads ctx, so ctx has to be set before the transaction builds the cards.
        ctx = getActivity();
        // Without this check, recreation would add a second copy of every card on top of the
        // restored ones.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ms_header, card(new MedicalSummaryHeaderFragment(), R.string.ms_diagnosis_route,
                            R.string.ms_patient_diagnosis_route, R.string.medical_summary), MedicalSummaryHeaderFragment.class.getName())
                    .add(R.id.ms_allergies, card(new AllergiesFragment(), R.string.mp_allergies_v2_get_route,
                            R.string.ms_allergies_route, R.string.allergies))
                    .add(R.id.ms_immunizations, card(new ImmunizationFragment(), R.string.mp_immunization_route,
                            R.string.ms_immunizations_route, R.string.mp_immunization))
                    .add(R.id.ms_inactive, card(new InActiveMedicationFragment(), R.string.ms_inactive_medication_route,
                            R.string.ms_patient_inactive_medication_route, R.string.inactive_medications))
                    .add(R.id.ms_incoming, card(new IncomingProviderMedicationFragment(), R.string.ms_incoming_medication_route,
                            R.string.ms_patient_incoming_medication_route, R.string.medications_from_providers))
                    .commit();
        }
        return view;
    }

    private Fragment card(Fragment card, int route, int doctorRoute, int title) {
        Bundle arguments = new Bundle();
        // isDoctorApp is read as each card is built, and the patient is formatted into the doctor
        // route at that moment.
        arguments.putString("service", "/" + (AppSharedPref.isDoctorApp(ctx)
                ? String.format(getString(doctorRoute), AppSharedPref.getDoctorPatient(ctx)) : getString(route)));
        arguments.putString("title", getString(title));
        card.setArguments(arguments);
        return card;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.medical_summary), ctx);
    }
}
