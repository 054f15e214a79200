/*
 * Maps each device category the app offers to a name string, an icon drawable and the matching
 * Validic SDK peripheral type. ValidicUtils.getPeripherals uses the type field to ask the SDK for
 * the devices in a category.
 */
package com.selbevan.vitals.validic.model;

import com.selbevan.PatientApp.R;
import com.validic.mobile.Peripheral;

/**
 * The device types the app offers, with their name, icon and the Validic SDK's type.
 */
public enum PeripheralType {
    BLOOD_PRESSURE_MONITOR(R.string.validic_type_blood_pressure, R.drawable.validic_type_blood_pressure, Peripheral.PeripheralType.BloodPressure),
    GLUCOSE_METER(R.string.validic_type_glucose, R.drawable.validic_type_glucose, Peripheral.PeripheralType.GlucoseMeter),
    HEART_RATE_MONITOR(R.string.validic_type_heart_rate, R.drawable.validic_type_heart_rate, Peripheral.PeripheralType.HeartRate),
    PULSE_OXIMETER(R.string.validic_type_pulse_oximeter, R.drawable.validic_type_pulse_oximeter, Peripheral.PeripheralType.PulseOximeter),
    THERMOMETER(R.string.validic_type_thermometer, R.drawable.validic_type_thermometer, Peripheral.PeripheralType.Thermometer),
    WEIGHT_SCALE(R.string.validic_type_weight_scale, R.drawable.validic_type_weight_scale, Peripheral.PeripheralType.WeightScale);

    /**
     * String resource for the category's display name.
     */
    public final int nameResourceID;
    /**
     * Drawable resource for the category's icon.
     */
    public final int iconResourceID;
    /**
     * SDK type passed to the BluetoothPeripheral and OCRPeripheral lookups to list this category's
     * devices.
     */
    public final Peripheral.PeripheralType type;

    PeripheralType(int nameResourceID, int iconResourceID, Peripheral.PeripheralType type) {
        this.nameResourceID = nameResourceID;
        this.iconResourceID = iconResourceID;
        this.type = type;
    }
}
