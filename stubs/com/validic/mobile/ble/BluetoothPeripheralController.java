/*
 * Stand-in for the Validic Mobile SDK (a vendor device SDK, not served by the registries here):
 * runs one exchange with a Bluetooth device, pairing or reading. There is no radio here: the
 * device's side is deliver(), which a test (or a caller standing in for the device) calls with the
 * readings the device holds; the exchange then ends as it would with the device in range.
 */
package com.validic.mobile.ble;

import com.validic.mobile.record.Record;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothPeripheralController {

    public enum BluetoothError {
        PairingFailure("Pairing with the device failed."),
        NotPaired("The device is not paired with this phone. Pair it first.");

        private final String message;

        BluetoothError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface BluetoothPeripheralControllerListener {
        void onSuccess(BluetoothPeripheral peripheral, List<Record> records);

        void onFail(BluetoothPeripheral peripheral, BluetoothError error);
    }

    /** The devices paired with the phone (kept by the system, not by one controller). */
    private static final Set<Integer> PAIRED = new HashSet<>();
    private static BluetoothPeripheralController running;

    private BluetoothPeripheral peripheral;
    private BluetoothPeripheralControllerListener listener;
    private boolean pairing;

    /** The stand-in's radio is always on. */
    public static void enableBluetooth() {
    }

    public void pairPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralControllerListener listener) {
        start(peripheral, listener, true);
    }

    public void readFromPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralControllerListener listener) {
        start(peripheral, listener, false);
    }

    private void start(BluetoothPeripheral peripheral, BluetoothPeripheralControllerListener listener, boolean pairing) {
        this.peripheral = peripheral;
        this.listener = listener;
        this.pairing = pairing;
        running = this;
    }

    public void cancel() {
        if (running == this) {
            running = null;
        }
    }

    /**
     * The device answers the running exchange: pairing pairs it; reading hands over its readings,
     * unless the device needs pairing and is not paired. False when no exchange is running.
     */
    public static boolean deliver(Record... readings) {
        BluetoothPeripheralController controller = running;
        if (controller == null) {
            return false;
        }
        running = null;
        int id = controller.peripheral.getPeripheralID();
        if (controller.pairing) {
            PAIRED.add(id);
            controller.listener.onSuccess(controller.peripheral, Collections.<Record>emptyList());
        } else if (controller.peripheral.requiresPairing() && !PAIRED.contains(id)) {
            controller.listener.onFail(controller.peripheral, BluetoothError.NotPaired);
        } else {
            controller.listener.onSuccess(controller.peripheral, Arrays.asList(readings));
        }
        return true;
    }
}
