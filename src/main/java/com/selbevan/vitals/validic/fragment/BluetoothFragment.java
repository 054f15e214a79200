/*
 * Wraps one BluetoothPeripheralController exchange in a fragment. The host must call setPairMode
 * or setReadMode before the view is created, because onViewCreated calls connect, which reads the
 * peripheral, the pairing flag and the listener. The controller reports back through onSuccess and
 * onFail, which update the two text views and forward the result to the host's Listener. onDestroy
 * cancels any exchange still running.
 */
package com.selbevan.vitals.validic.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.model.UserData;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.BluetoothPeripheralController;
import com.validic.mobile.record.Record;

import java.util.List;

/**
 * Runs one Bluetooth exchange with the peripheral, pairing or reading, as soon as it is shown
 * and again on connect(). The outcome goes to the listener; a read's records are shown and the
 * new ones kept in the user's record store.
 */
public class BluetoothFragment extends Fragment implements BluetoothPeripheralController.BluetoothPeripheralControllerListener {

    /**
     * Host callback for the outcome of each exchange: onSuccess receives the records read and
     * onFail receives the controller's error.
     */
    public interface Listener {
        void onSuccess(List<Record> records);

        void onFail(BluetoothPeripheralController.BluetoothError error);
    }

    /**
     * One controller per fragment, reused by every connect call and cancelled in onDestroy.
     */
    private final BluetoothPeripheralController controller = new BluetoothPeripheralController();
    private BluetoothPeripheral peripheral;
    private Listener listener;
    /**
     * True for a pairing exchange and false for a read; it picks both the instruction text and the
     * controller call.
     */
    private boolean pairing;

    private TextView status;
    private TextView records;

    public void setPairMode(BluetoothPeripheral peripheral, Listener listener) {
        setMode(peripheral, listener, true);
    }

    public void setReadMode(BluetoothPeripheral peripheral, Listener listener) {
        setMode(peripheral, listener, false);
    }

    private void setMode(BluetoothPeripheral peripheral, Listener listener, boolean pairing) {
        this.peripheral = peripheral;
        this.listener = listener;
        this.pairing = pairing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.validic_fragment_bluetooth, container, false);
        status = view.findViewById(R.id.validic_bluetooth_status);
        records = view.findViewById(R.id.validic_bluetooth_records);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connect();
    }

    public void connect() {
        // The instruction string is formatted with the peripheral's name, so the peripheral must
        // already be set by one of the mode setters.
        status.setText(getString(pairing ? R.string.validic_pair_instructions : R.string.validic_read_instructions, peripheral.getName()));
        if (pairing) {
            controller.pairPeripheral(peripheral, this);
        } else {
            controller.readFromPeripheral(peripheral, this);
        }
    }

    @Override
    public void onDestroy() {
        // Stops any exchange still running on this controller when the fragment goes away.
        controller.cancel();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BluetoothPeripheral peripheral, List<Record> read) {
        // The listener first, so that it tells the new records from those kept before.
        listener.onSuccess(read);
        StringBuilder text = new StringBuilder();
        for (Record record : read) {
            // Adds only records that are not already in the shared store, judged by List.contains
            // and so by equals, so repeated reads keep one copy of each.
            if (!UserData.getInstance().getRecordStore().contains(record)) {
                UserData.getInstance().getRecordStore().add(record);
            }
            // Every record read is shown, whether new or not, with a blank line between records;
            // the first record gets no leading separator.
            text.append(text.length() == 0 ? "" : "\n\n").append(ValidicUtils.describe(record));
        }
        records.setText(text);
    }

    @Override
    public void onFail(BluetoothPeripheral peripheral, BluetoothPeripheralController.BluetoothError error) {
        status.setText(error.getMessage());
        listener.onFail(error);
    }
}
