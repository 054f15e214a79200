/*
 * A lazily created, process-wide singleton holding two in-memory lists. Callers receive the lists
 * themselves, not copies, so any change one caller makes is seen by every other caller.
 */
package com.selbevan.vitals.validic.model;

import com.validic.mobile.Peripheral;
import com.validic.mobile.record.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's devices and readings while the app runs: the recently used devices (newest first)
 * and the readings already taken from them.
 */
public class UserData {

    private static UserData instance;

    private final List<Peripheral> recentPeripherals = new ArrayList<>();
    private final List<Record> recordStore = new ArrayList<>();

    /**
     * Synchronized so that two threads cannot each create a separate instance.
     */
    public static synchronized UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public void addRecentPeripheral(Peripheral peripheral) {
        // Removing first keeps one entry per device, so re-adding B to [A,B] gives [B,A].
        recentPeripherals.remove(peripheral);
        recentPeripherals.add(0, peripheral);
    }

    public List<Peripheral> getRecentPeripherals() {
        return recentPeripherals;
    }

    public List<Record> getRecordStore() {
        return recordStore;
    }

    /** The unit in which glucose meters show their readings. */
    public String getPreferredGlucoseUnit() {
        return "mg/dL";
    }
}
