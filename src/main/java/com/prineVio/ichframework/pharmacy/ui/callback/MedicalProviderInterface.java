/*
 * Lets care-team screens ask their host to open another screen without knowing how it navigates.
 * The tags and bundle keys named on the methods are the ones the receiving fragments read, so both
 * sides must use the same strings.
 */
package com.prineVio.ichframework.pharmacy.ui.callback;

import android.os.Bundle;

/**
 * The phone's profile host: opens the care-team screens that a care-team list asks for.
 */
public interface MedicalProviderInterface {
    /** The add form; tag: add_hospital or add_pharmacy. */
    void addPharmacyHospital(String tag);

    /** A pharmacy's or hospital's details ("pharmacyJson", "tag"). */
    void loadMyPharmacyDetailFragment(Bundle bundle);

    /** A medical contact's details ("contactJson"). */
    void loadMyMedicalContactsDetailsFragment(Bundle bundle);

    /**
     * Opens the form for a new medical contact; unlike the pharmacy and hospital form, it needs no
     * tag.
     */
    void addMedicalContact();
}
