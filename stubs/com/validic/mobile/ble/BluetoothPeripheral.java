/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * a Bluetooth device that the SDK supports, and the list of them.
 */
package com.validic.mobile.ble;

import com.validic.mobile.Peripheral;

import java.util.Arrays;
import java.util.List;

public class BluetoothPeripheral extends Peripheral {

    private static final List<BluetoothPeripheral> SUPPORTED = Arrays.asList(
            new BluetoothPeripheral(1, PeripheralType.BloodPressure, "A&D Medical", "UA-651BLE", true),
            new BluetoothPeripheral(2, PeripheralType.WeightScale, "A&D Medical", "UC-352BLE", true),
            new BluetoothPeripheral(4, PeripheralType.GlucoseMeter, "Roche", "Accu-Chek Aviva Connect", true),
            new BluetoothPeripheral(5, PeripheralType.Thermometer, "Kinsa", "Smart Thermometer", false),
            new BluetoothPeripheral(6, PeripheralType.PulseOximeter, "Nonin", "3230", false),
            new BluetoothPeripheral(7, PeripheralType.HeartRate, "Polar", "H7", false));

    private final boolean requiresPairing;

    public BluetoothPeripheral(int peripheralID, PeripheralType type, String manufacturer, String model,
                               boolean requiresPairing) {
        super(peripheralID, type, ConnectionType.BT, manufacturer, model);
        this.requiresPairing = requiresPairing;
    }

    public static List<BluetoothPeripheral> getPeripheralsForType(PeripheralType type) {
        return ofType(SUPPORTED, type);
    }

    public boolean requiresPairing() {
        return requiresPairing;
    }
}
