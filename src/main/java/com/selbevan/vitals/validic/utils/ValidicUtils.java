/*
 * Stateless static helpers for the device screens. getPeripherals builds the device list for the
 * select fragments, startReading routes a picked device to the Bluetooth or camera screen, and
 * describe formats a record for BluetoothFragment and VitalSnapSuccessFragment.
 */
package com.selbevan.vitals.validic.utils;

import android.app.Activity;
import android.content.Intent;

import com.selbevan.vitals.validic.activities.BluetoothActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.record.Record;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the device screens: the devices of a type, starting a reading, showing a reading.
 */
public class ValidicUtils {

    /** The Bluetooth devices of the type, then the camera-read ones. */
    public static List<Peripheral> getPeripherals(PeripheralType peripheralType) {
        List<Peripheral> peripherals = new ArrayList<>();
        // Bluetooth devices are added first, so they head the list the select screen shows.
        peripherals.addAll(BluetoothPeripheral.getPeripheralsForType(peripheralType.type));
        peripherals.addAll(OCRPeripheral.getPeripheralsForType(peripheralType.type));
        return peripherals;
    }

    /**
     * Opens the reading screen of the device: Bluetooth (pairing first when the device needs it
     * and has not been used yet) or the camera's instructions.
     */
    public static void startReading(Activity activity, Peripheral peripheral, boolean fromGuidedDashboard) {
        Intent intent;
        // Any peripheral that is not a BluetoothPeripheral is treated as camera-read.
        if (peripheral instanceof BluetoothPeripheral) {
            intent = new Intent(activity, BluetoothActivity.class);
            // Pairs only when the device requires pairing and is not in the recent list. A device
            // that requires pairing but is already among the recent devices goes straight to
            // reading.
            intent.putExtra("isPairing", ((BluetoothPeripheral) peripheral).requiresPairing()
                    && !UserData.getInstance().getRecentPeripherals().contains(peripheral));
        } else {
            intent = new Intent(activity, VitalSnapInstructionsActivity.class);
            // Only the camera path carries fromGuidedDashboard.
            intent.putExtra("fromGuidedDashboard", fromGuidedDashboard);
        }
        intent.putExtra("peripheral", peripheral);
        activity.startActivity(intent);
    }

    /** The reading's values, one "name: value" a line. */
    public static String describe(Record record) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, BigDecimal> value : record.getValues().entrySet()) {
            // Values are written in the map's iteration order. stripTrailingZeros followed by
            // toPlainString turns 120.0 into 120 and 1E+2 into 100, with no exponent.
            text.append(text.length() == 0 ? "" : "\n").append(value.getKey()).append(": ")
                    .append(value.getValue().stripTrailingZeros().toPlainString());
        }
        return text.toString();
    }

    /** The SDK stand-in reads only on request, so there is no passive reading to stop. */
    public static void disablePassive() {
    }
}
