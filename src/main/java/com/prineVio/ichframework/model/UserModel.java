/*
 * The sign-in reply's user, read through getters, with fallbacks where the reply may leave a value
 * out: the glucose unit defaults to mg/dL and the module list to an empty one. getModulesHashMap
 * turns the module list into a lookup by key, which ModuleContainer uses for the module-info
 * popup. Only sessionToken and showSymptomDisclaimer can be changed after the object is built.
 */
package com.prineVio.ichframework.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user, as the server returns it on sign-in.
 */
public class UserModel {

    private String userId;
    private String sessionToken;
    private String firstName;
    private String lastName;
    private String username;
    private Disclaimers disclaimers;
    private ArrayList<Modules> modules;
    private boolean viewingPatient;
    private String providerName;
    private String glucoseUnit;

    public String getUserId() {
        return userId;
    }

    /** The user's care provider (coach). */
    public String getProviderName() {
        return providerName;
    }

    /** The unit the user reads blood sugar in: "mg/dL" unless the server says "mmol/L". */
    public String getGlucoseUnit() {
        // Any non-null value the server sends is returned as it is, without being checked against
        // the two units.
        return glucoseUnit != null ? glucoseUnit : "mg/dL";
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public ArrayList<Modules> getModules() {
        // Never null, but a missing list yields a new empty list on each call, so changes made to
        // it are not kept.
        return modules != null ? modules : new ArrayList<>();
    }

    /** The user's modules by key. */
    public HashMap<String, Modules> getModulesHashMap() {
        // The map is rebuilt on every call. When two modules share a key, the later one in the
        // list wins, and a module with no key is stored under null.
        HashMap<String, Modules> map = new HashMap<>();
        for (Modules module : getModules()) {
            map.put(module.getKey(), module);
        }
        return map;
    }

    private boolean lockPrimaryDesease;
    private boolean lockSecondaryDisease;

    /** The care team has locked the primary disease: the user can't change it. */
    public boolean isLockPrimaryDesease() {
        return lockPrimaryDesease;
    }

    public boolean isLockSecondaryDisease() {
        return lockSecondaryDisease;
    }

    /** Caretaker mode: the user views the data of a patient in their care. */
    public boolean isViewingPatient() {
        return viewingPatient;
    }

    private boolean showSymptomDisclaimer;

    /** The user has not accepted the health-tracker disclaimer yet. */
    public boolean isShowSymptomDisclaimer() {
        return showSymptomDisclaimer;
    }

    public void setShowSymptomDisclaimer(boolean showSymptomDisclaimer) {
        this.showSymptomDisclaimer = showSymptomDisclaimer;
    }

    private boolean restrictedUser;

    /** A user with restricted access, who can't open a patient's details. */
    public boolean isRestrictedUser() {
        return restrictedUser;
    }
}
