/*
 * Robolectric tests of the vitals device screens: a type is picked in PeripheralTypeAdapter,
 * SelectPeripheralActivity lists the devices of that type, and a device row leads either to
 * Bluetooth pairing and reading or to camera instructions and the snap screen. Readings are fed in
 * through BluetoothPeripheralController.deliver and ValidicOCRController.handFrame, and each
 * screen's text is checked. The snap screen ends by sending a local broadcast on validic_listener
 * with the record and image, which one test catches. Activities are started with AppRunner.start,
 * and the one they open next is taken with AppRunner.next.
 */
package com.selbevan.vitals.validic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.activities.SelectPeripheralActivity;
import com.selbevan.vitals.validic.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.validic.adapter.PeripheralAdapter;
import com.selbevan.vitals.validic.adapter.PeripheralTypeAdapter;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.validic.mobile.Peripheral;
import com.validic.mobile.ble.BluetoothPeripheralController;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.ocr.ValidicOCRController;
import com.validic.mobile.record.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ValidicDevicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.validic_peripheral_list);
        // Gives null for a position with no bound view, and itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity devicesOf(PeripheralType type) throws Exception {
        // The type travels in the peripheral_type extra, from which the screen takes its title and
        // device list.
        return AppRunner.start(new Intent(app, SelectPeripheralActivity.class).putExtra("peripheral_type", type));
    }

    @Test
    public void pickATypeThenADevice() throws Exception {
        // The vitals entry's part: the type list under the recent devices; a type is picked.
        PeripheralTypeAdapter types = new PeripheralTypeAdapter(app);
        // One recent glucose meter is set, and the test relies on position 3 then being the blood
        // pressure type row.
        types.setPastPeripherals(Collections.<Peripheral>singletonList(OCRPeripheral.getPeripheralsForType(Peripheral.PeripheralType.GlucoseMeter).get(0)));
        PeripheralType[] picked = new PeripheralType[1];
        // Only the type callback records anything, because no recent device is clicked.
        PeripheralTypeAdapter.OnClickListener listener = new PeripheralTypeAdapter.OnClickListener() {
            public void onClick(PeripheralType type) {
                picked[0] = type;
            }

            public void onClick(Peripheral peripheral) {
            }
        };
        types.setOnClickListener(listener);
        // This adapter is attached to no RecyclerView, so the holder is made and bound by hand,
        // with a FrameLayout parent and the view type of position 3.
        RecyclerView.ViewHolder typeRow = types.onCreateViewHolder(new FrameLayout(app), types.getItemViewType(3));
        types.onBindViewHolder(typeRow, 3);
        typeRow.itemView.performClick();
        assertEquals(PeripheralType.BLOOD_PRESSURE_MONITOR, picked[0]);

        Activity devices = devicesOf(picked[0]);
        // The type's display name becomes the action bar title; row 0 is the UA-651BLE model, and
        // row 1 opens the snap instructions.
        assertEquals("Blood Pressure Monitor", ((SelectPeripheralActivity) devices).getSupportActionBar().getTitle());
        assertEquals("Model UA-651BLE", ((TextView) row(devices, 0).findViewById(R.id.adapter_select_peripheral_text2)).getText().toString());
        row(devices, 1).performClick();
        Activity instructions = AppRunner.next(devices);
        assertTrue(instructions instanceof VitalSnapInstructionsActivity);
        assertEquals("Make sure the blood pressure monitor is displaying the reading you'd like to add.", text(instructions, R.id.vitalsnap_instructions_text));

        // A row that showed a device without a badge shows the badge again for the next device.
        RecyclerView list = devices.findViewById(R.id.validic_peripheral_list);
        PeripheralAdapter adapter = (PeripheralAdapter) list.getAdapter();
        // A spare holder is bound twice, as happens on reuse: the NFC device hides the badge and
        // the OCR device must show it again, so binding has to set the badge both ways.
        PeripheralAdapter.PeripheralHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.setPeripherals(Arrays.asList(new Peripheral(99, Peripheral.PeripheralType.BloodPressure, Peripheral.ConnectionType.NFC, "Any", "N1"),
                new Peripheral(98, Peripheral.PeripheralType.BloodPressure, Peripheral.ConnectionType.OCR, "Any", "O1")));
        View badge = holder.itemView.findViewById(R.id.adapter_select_peripheral_ble_icon);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, badge.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void pairThenReadABluetoothDevice() throws Exception {
        // Granted up front so the pairing and reading screens go on without a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity devices = devicesOf(PeripheralType.BLOOD_PRESSURE_MONITOR);
        row(devices, 0).performClick();
        Activity pairing = AppRunner.next(devices);
        assertEquals("Put A&D Medical UA-651BLE in pairing mode.", text(pairing, R.id.validic_bluetooth_status));
        // deliver without a record must return true and end the pairing, after which the pairing
        // screen finishes.
        assertTrue(BluetoothPeripheralController.deliver());
        assertTrue(pairing.isFinishing());

        // Clicking the same row again opens the reading screen, since the device is now paired.
        row(devices, 0).performClick();
        Activity reading = AppRunner.next(devices);
        assertEquals("Take a reading with A&D Medical UA-651BLE.", text(reading, R.id.validic_bluetooth_status));
        // 121, 79 and 64 are shown in that order, as the systolic, diastolic and pulse lines.
        BluetoothPeripheralController.deliver(new Record(Peripheral.PeripheralType.BloodPressure, new Date(0), 121, 79, 64));
        assertEquals("Systolic (mmHg): 121\nDiastolic (mmHg): 79\nPulse (bpm): 64", text(reading, R.id.validic_bluetooth_records));
    }

    @Test
    public void readAMeterThroughTheCamera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent[] sent = new Intent[1];
        // Registered before the flow starts so the snap screen's closing broadcast is caught; only
        // the latest intent is kept.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("validic_listener"));
        Activity instructions = AppRunner.start(new Intent(app, VitalSnapInstructionsActivity.class)
                .putExtra("peripheral", OCRPeripheral.getPeripheralsForType(Peripheral.PeripheralType.PulseOximeter).get(0)));
        instructions.findViewById(R.id.vitalsnap_instructions_ready_button).performClick();
        Activity snap = AppRunner.next(instructions);

        // A frame holding only 97 and no bitmap updates the live preview, which has no colon.
        ValidicOCRController.handFrame("97", null);
        assertEquals("SpO2 (%) 97", text(snap, R.id.activity_vitalsnap_result_preview));
        // A frame with both values and a 2 by 2 bitmap is taken: the values appear after 900 ms on
        // the clock, and 2000 ms more finish the screen and send the record with the image bytes.
        ValidicOCRController.handFrame("97 % 64", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        AppRunner.runClock(Duration.ofMillis(900));
        assertEquals("SpO2 (%): 97\nPulse (bpm): 64", text(snap, R.id.validic_vitalsnap_values));
        AppRunner.runClock(Duration.ofMillis(2000));
        assertTrue(snap.isFinishing());
        assertNotNull(sent[0].getByteArrayExtra("image"));
        // The broadcast record, put into words by describe, matches the text that was shown.
        assertEquals("SpO2 (%): 97\nPulse (bpm): 64", com.selbevan.vitals.validic.utils.ValidicUtils.describe((Record) sent[0].getSerializableExtra("record")));
    }

    @Test
    public void anInterruptedPermissionAnswerWaitsAndAThermometerHasItsText() throws Exception {
        Activity pairing = AppRunner.start(new Intent(app, com.selbevan.vitals.validic.activities.BluetoothActivity.class)
                .putExtra("peripheral", com.validic.mobile.ble.BluetoothPeripheral.getPeripheralsForType(Peripheral.PeripheralType.BloodPressure).get(0)));
        // Empty permission and result arrays are what Android delivers when a request is
        // interrupted, and the screen must stay open instead of finishing.
        pairing.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(pairing.isFinishing());

        Activity instructions = AppRunner.start(new Intent(app, VitalSnapInstructionsActivity.class)
                .putExtra("peripheral", new OCRPeripheral(30, Peripheral.PeripheralType.Thermometer, "Any", "T1")));
        // A thermometer built here as an OCR peripheral gets thermometer instructions.
        assertTrue(text(instructions, R.id.vitalsnap_instructions_text).startsWith("Place the thermometer on a flat surface."));
        instructions.findViewById(R.id.vitalsnap_instructions_ready_button).performClick();
        Activity snap = AppRunner.next(instructions);
        // The snap screen gets the same empty answer and must also stay open.
        snap.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(snap.isFinishing());
    }
}
