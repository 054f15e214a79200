/*
 * Reuses the medical-history frame unchanged; only the type differs. Its newInstance puts the
 * screen class name under the same argument key.
 */
package com.selbevan.MyProfile.tablet.ui;

/**
 * Tablet frame of a care-team screen (medical contacts, pharmacies, hospitals): its title and the
 * container of the screen and the screens it opens.
 */
public class CareTeamChildViewFragment extends MedicalHistoryChildViewFragment {

    public static CareTeamChildViewFragment newInstance(String screen) {
        return withScreen(new CareTeamChildViewFragment(), screen);
    }
}
