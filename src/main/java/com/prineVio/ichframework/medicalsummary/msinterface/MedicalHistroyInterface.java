/*
 * Implemented by the host that swaps in medical-history screens. Each method opens one screen and
 * takes the listener whose resetData reloads the calling screen after the opened one saves.
 */
package com.prineVio.ichframework.medicalsummary.msinterface;

import android.os.Bundle;

/**
 * The phone's profile host: opens the medical-history screens that another screen asks for; the
 * listener is told to reload once the opened screen has saved.
 */
public interface MedicalHistroyInterface {
    /**
     * name, symptom and allergyId describe the allergy to show in the form.
     */
    void loadAddAllergyFragment(int tag, String name, String symptom, String allergyId, RefreshDetailsListener listener);

    void loadAllergyHistoryFragment(RefreshDetailsListener listener);

    /**
     * The Bundle carries the arguments for the opened screen.
     */
    void loadAddPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener listener);

    /** type: MedicalDetailsFragment.PRIMARY_DISEASE (cancer details) or SECONDARY_DISEASE. */
    void loadMedicalHistoryFragment(int type, Bundle bundle, RefreshDetailsListener listener);

    void loadSurgicalHistoryFragment(Bundle bundle, RefreshDetailsListener listener);

    /** The family member form (add). */
    void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener listener);

    /** A family member's details ("memberJson"). */
    void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener listener);
}
