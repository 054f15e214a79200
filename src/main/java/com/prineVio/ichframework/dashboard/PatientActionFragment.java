/*
 * Shows a list dialog of five patient actions and passes the one tapped to a listener. newInstance
 * stores the patient id in a field. setCallback must be called before the user taps, because the
 * click handler calls the callback without a null check. Each tap wraps the id in a new
 * PatientClickSummary whose other two values are null. Positions 0 to 4 map to profile, mail,
 * call, video call and conference.
 */
package com.prineVio.ichframework.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;

/**
 * The doctor app's actions on a patient: profile, mail, call, video call, conference; the pick
 * goes to the callback with the patient.
 */
public class PatientActionFragment extends DialogFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionProfile(PatientClickSummary summary);

        void onFragmentInteractionMail(PatientClickSummary summary);

        void onFragmentInteractionCall(PatientClickSummary summary);

        void onFragmentInteractionVideoCall(PatientClickSummary summary);

        void onFragmentInteractionConference(PatientClickSummary summary);
    }

    private String patientId;
    private OnFragmentInteractionListener callback;

    public static PatientActionFragment newInstance(String patientId) {
        PatientActionFragment fragment = new PatientActionFragment();
        fragment.patientId = patientId;
        return fragment;
    }

    /** The popup offers no care-program action, so there is nothing to hide. */
    public void hideProgram() {
    }

    public void setCallback(OnFragmentInteractionListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of this array fixes the positions that the click handler tests; moving an
        // entry means moving its branch too.
        String[] actions = {getString(R.string.patient_profile), getString(R.string.patient_mail),
                getString(R.string.patient_call), getString(R.string.patient_video_call), getString(R.string.patient_conference)};
        // AlertDialog closes itself after an item tap, so the callback runs as the dialog goes
        // away.
        return new AlertDialog.Builder(requireContext()).setItems(actions, (dialog, which) -> {
            PatientClickSummary patient = new PatientClickSummary(patientId, null, null);
            if (which == 0) {
                callback.onFragmentInteractionProfile(patient);
            } else if (which == 1) {
                callback.onFragmentInteractionMail(patient);
            } else if (which == 2) {
                callback.onFragmentInteractionCall(patient);
            } else if (which == 3) {
                callback.onFragmentInteractionVideoCall(patient);
            } else {
                callback.onFragmentInteractionConference(patient);
            }
        }).create();
    }
}
