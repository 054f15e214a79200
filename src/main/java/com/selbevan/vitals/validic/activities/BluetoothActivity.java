/*
 * Connects to the one Bluetooth peripheral named in the launching intent, either to pair with it
 * or to read records from it. A BluetoothFragment does the work, and this activity reacts through
 * BLE_LISTENER. onCreate picks the fragment's mode from the intent. onStart checks or requests the
 * Bluetooth and coarse location permissions until the fragment has been added, and startBLE adds
 * it once they are held. A pairing success saves the peripheral as recent, broadcasts it locally
 * and closes. A read success compares the records with the stored ones. A failure shows a dialog
 * that closes, retries through the same fragment, or relaunches this activity to pair.
 */
package com.selbevan.vitals.validic.activities;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.fragment.BluetoothFragment;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.ble.BluetoothPeripheral;
import com.validic.mobile.ble.BluetoothPeripheralController;
import com.validic.mobile.record.Record;

import java.util.ArrayList;
import java.util.List;

public class BluetoothActivity extends BaseToolBarActivity {

    /**
     * Request code for the permission prompt; onRequestPermissionsResult handles results carrying
     * this value and passes any other code to the superclass.
     */
    private static final int REQUEST_BLE_PERMISSIONS = 1;

    /**
     * Stays null until addFragment runs, and onStart uses that to decide whether permissions still
     * need checking.
     */
    private Fragment currentFragment = null;

    private BluetoothPeripheral peripheral;
    /**
     * Chosen once in onCreate; it decides both the fragment mode and how success and failure are
     * handled.
     */
    private boolean isPairing = false;

    /**
     * Created with the activity and reused for retries, so the mode set in onCreate carries over
     * when DIALOG_TRY_AGAIN calls connect.
     */
    private BluetoothFragment bluetoothFragment = new BluetoothFragment();

    /**
     * The failure dialog on screen, if any; onFail and onStop dismiss it before it is replaced or
     * the activity stops.
     */
    private AlertDialog failDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();

        super.onCreate(savedInstanceState);
        setRightToDialog();

        BluetoothPeripheralController.enableBluetooth();

        // The caller must supply this extra, because peripheral is dereferenced below and in the
        // listeners without a null check.
        peripheral = (BluetoothPeripheral) getIntent().getSerializableExtra("peripheral");

        // A missing extra means pairing, so a caller that wants a reading has to pass false
        // explicitly.
        isPairing = getIntent().getBooleanExtra("isPairing", true);
        if (isPairing) {
            // BLE_LISTENER is a field initialised when the activity is constructed, so it is
            // already set here even though it is declared further down.
            bluetoothFragment.setPairMode(peripheral, BLE_LISTENER);
        } else {
            bluetoothFragment.setReadMode(peripheral, BLE_LISTENER);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionbar = getSupportActionBar();
        if (supportActionbar != null) {
            supportActionbar.setTitle(peripheral.getName());
            supportActionbar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Once startBLE has added the fragment, returning to the foreground does not ask for
        // permissions again.
        if (currentFragment == null) {
            requestBLEPermissions();
        }
    }

    private void requestBLEPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three must already be granted to skip the prompt; if any one is missing, all
            // three are requested together.
            if (checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startBLE();
            } else {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_BLE_PERMISSIONS);
            }
        } else {
            startBLE();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantres) {

        switch (requestCode) {
            case REQUEST_BLE_PERMISSIONS:
                // Indices 0 to 2 follow the order of the array requested in requestBLEPermissions.
                // Any single denial closes the screen. An interrupted request answers with no
                // results: nothing is decided, and the next onStart asks again.
                if (grantres.length == 0) {
                    break;
                }
                if (grantres[0] == PackageManager.PERMISSION_GRANTED &&
                        grantres[1] == PackageManager.PERMISSION_GRANTED &&
                        grantres[2] == PackageManager.PERMISSION_GRANTED) {
                    startBLE();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_permission_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantres);
        }
    }

    private void startBLE() {

        addFragment(bluetoothFragment);

    }

    private void addFragment(Fragment fragment) {
        // Running the pending transaction straight away attaches the fragment before
        // currentFragment is set, so the field never points at a fragment still waiting to be
        // added.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_my_profile_container, fragment, "BluetoothFragment")
                .commit();
        getFragmentManager().executePendingTransactions();
        this.currentFragment = fragment;
    }

    @Override
    public void onStop() {

        super.onStop();
        // Dropping the dialog here keeps it from outliving the visible activity, and nulling it
        // lets onFail build a fresh one.
        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private final BluetoothFragment.Listener BLE_LISTENER = new BluetoothFragment.Listener() {
        @Override
        public void onSuccess(final List<Record> records) {
            // Scan is complete without any error
            if (!isFinishing()) {
                // Both callbacks move to the UI thread and do nothing once the activity is
                // finishing, since they touch toasts, dialogs and finish().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pairing success ignores the records entirely: the paired peripheral is
                        // remembered and announced on the validic_listener broadcast before the
                        // activity closes.
                        if (isPairing) {
                            UserData.getInstance().addRecentPeripheral(peripheral);
                            Log.w("rowan","Add recent device "+peripheral.getManufacturer() +peripheral.getModel());

                            Intent intent = new Intent("validic_listener");
                            intent.putExtra("peripheral", peripheral);
                            LocalBroadcastManager.getInstance(BluetoothActivity.this).sendBroadcast(intent);

                            finish();
                        } else {

                            // Records that the record store already contains, by its contains
                            // check, are filtered out to find what is new.
                            List<Record> newRecords = new ArrayList<Record>();
                            for (Record record : records) {
                                if (!UserData.getInstance().getRecordStore().contains(record)) {
                                    newRecords.add(record);
                                }
                            }

                            // Example: three records that are all already stored give an empty
                            // newRecords, so the second branch shows a toast and closes. Exactly
                            // one new record shows a short toast and the screen stays open. Two or
                            // more new records match no branch, and the screen stays open without
                            // a toast.
                            if (records.isEmpty()) {
                                Toast.makeText(BluetoothActivity.this, R.string.no_readings_found, Toast.LENGTH_LONG).show();
                                Log.w("BluetoothActivity", "No readings found!");
                                finish();
                            } else if (newRecords.isEmpty()) {
                                Toast.makeText(BluetoothActivity.this, R.string.no_new_readings_found, Toast.LENGTH_LONG).show();
                                Log.w("BluetoothActivity", "No new readings found!");
                                finish();
                            } else if (newRecords.size() == 1) {

                                String string_reading = getResources().getString(R.string.str_confirm_reading_now);
                                Toast.makeText(BluetoothActivity.this, string_reading, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onFail(final BluetoothPeripheralController.BluetoothError error) {
            // An error has occurred during scanning
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failDialog != null) {
                            failDialog.dismiss();
                            failDialog = null;
                        }

                        // The Pair button is added only when reading a peripheral that requires
                        // pairing and the error is not PairingFailure. For example, a read on such
                        // a peripheral that fails with another error offers OK, Try again and
                        // Pair.
                        if (isPairing || !peripheral.requiresPairing() || error == BluetoothPeripheralController.BluetoothError.PairingFailure) {
                            // Not cancelable, so the user has to pick a button; each button's
                            // listener dismisses the dialog.
                            failDialog = new AlertDialog.Builder(BluetoothActivity.this)
                                    .setMessage(error.getMessage())
                                    .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                    .setNegativeButton(R.string.try_again, DIALOG_TRY_AGAIN)
                                    .setCancelable(false)
                                    .show();
                        } else {
                            failDialog = new AlertDialog.Builder(BluetoothActivity.this)
                                    .setMessage(error.getMessage())
                                    .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                    .setNegativeButton(R.string.try_again, DIALOG_TRY_AGAIN)
                                    .setNeutralButton(R.string.pair, DIALOG_PAIR)
                                    .setCancelable(false)
                                    .show();

                        }
                    }
                });


            }

        }
    };

    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
            dialog.dismiss();
        }
    };

    private final DialogInterface.OnClickListener DIALOG_TRY_AGAIN = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Retries with the same fragment, so the pair or read mode chosen in onCreate is kept.
            bluetoothFragment.connect();
            dialog.dismiss();
        }
    };

    private final DialogInterface.OnClickListener DIALOG_PAIR = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Starts a fresh instance of this activity in pairing mode for the same peripheral,
            // then finishes this one so that it leaves the back stack.
            Intent myIntent = new Intent(BluetoothActivity.this, BluetoothActivity.class);
            myIntent.putExtra("peripheral", peripheral);
            myIntent.putExtra("isPairing", true);
            dialog.dismiss();
            startActivity(myIntent);
            finish();
        }
    };
}
