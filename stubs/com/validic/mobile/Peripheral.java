/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * a health device that the SDK supports, by its type and how the app reads it (Bluetooth or
 * the camera). The supported devices are listed by BluetoothPeripheral and OCRPeripheral.
 */
package com.validic.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Peripheral implements Serializable {

    public enum ConnectionType {
        BT, OCR, NFC
    }

    /** The kinds of device, with the values that one reading of each holds, in display order. */
    public enum PeripheralType {
        BloodPressure("Blood Pressure Monitor", "Systolic (mmHg)", "Diastolic (mmHg)", "Pulse (bpm)"),
        GlucoseMeter("Glucose Meter", "Blood glucose (mg/dL)"),
        HeartRate("Heart Rate Monitor", "Heart rate (bpm)"),
        PulseOximeter("Pulse Oximeter", "SpO2 (%)", "Pulse (bpm)"),
        Thermometer("Thermometer", "Temperature (°C)"),
        WeightScale("Weight Scale", "Weight (kg)");

        private final String displayName;
        private final String[] valueNames;

        PeripheralType(String displayName, String... valueNames) {
            this.displayName = displayName;
            this.valueNames = valueNames;
        }

        public String[] getValueNames() {
            return valueNames.clone();
        }
    }

    private final int peripheralID;
    private final PeripheralType type;
    private final ConnectionType connectionType;
    private final String manufacturer;
    private final String model;

    public Peripheral(int peripheralID, PeripheralType type, ConnectionType connectionType,
                      String manufacturer, String model) {
        this.peripheralID = peripheralID;
        this.type = type;
        this.connectionType = connectionType;
        this.manufacturer = manufacturer;
        this.model = model;
    }

    /** The devices of the list that are of the type. */
    protected static <T extends Peripheral> List<T> ofType(List<T> peripherals, PeripheralType type) {
        List<T> found = new ArrayList<>();
        for (T peripheral : peripherals) {
            if (peripheral.getType() == type) {
                found.add(peripheral);
            }
        }
        return found;
    }

    public int getPeripheralID() {
        return peripheralID;
    }

    public PeripheralType getType() {
        return type;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return manufacturer + " " + model;
    }

    /** The type's display name, e.g. "Blood Pressure Monitor". */
    public String getPeripheralType() {
        return type.displayName;
    }

    /** The SDK's device pictures are online; none can be had here. */
    public String getImageUrl() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((Peripheral) other).peripheralID == peripheralID;
    }

    @Override
    public int hashCode() {
        return peripheralID;
    }
}
