/*
 * Reads a vital sign from a device display through the camera, then hands the record, a PNG of the
 * image and the peripheral to a local broadcast. onCreate reads the intent, pads the bottom views
 * for the navigation bar, goes fullscreen and asks for the camera permission. startOCR then
 * creates the OCR controller once, injects its fragment and registers RESULT_LISTENER. Partial
 * results update the preview text. A completed reading starts a chain of posted steps: after 500
 * ms a flash animation, after its duration a success fragment, and after two more seconds the
 * broadcast and finish. Each step does nothing once the activity is finishing.
 */
package com.selbevan.vitals.validic.activities;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.fragment.VitalSnapSuccessFragment;
import com.selbevan.vitals.validic.model.UserData;
import com.validic.mobile.ocr.OCRPeripheral;
import com.validic.mobile.ocr.ValidicOCRController;
import com.validic.mobile.ocr.ValidicOCRResultListener;
import com.validic.mobile.ocr.VitalSnapResult;
import com.validic.mobile.record.Record;

import java.io.ByteArrayOutputStream;

public class VitalSnapActivity extends BaseFrameworkActivity {

    /**
     * Selects which broadcast action receives the result; it is false unless the intent carries
     * fromGuidedDashboard.
     */
    boolean isFromGuidedDashboard;
    /**
     * Milliseconds the success indication stays up before the result is broadcast.
     */
    private static final int CONFIRMATION_DELAY = 2000;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private OCRPeripheral peripheral;
    /**
     * Set by didCompleteReading and read by SHOW_RESULT_CONFIRMATION and getCapturedRecord.
     */
    private Record capturedRecord;
    private Bitmap capturedImage;
    /**
     * Null until startOCR first runs; once it is set, a later call does not create another
     * controller.
     */
    private ValidicOCRController ocr;

    private TextView resultPreview;
    private RelativeLayout resultContainer;

    private Animation convergenceAnimation;
    private View convergenceFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.validic_activity_vitalsnap);

        peripheral = (OCRPeripheral) getIntent().getSerializableExtra("peripheral");

        // getExtras() is assumed non-null, which holds when the peripheral extra was supplied.
        if(getIntent().getExtras().containsKey("fromGuidedDashboard"))
            isFromGuidedDashboard=getIntent().getExtras().getBoolean("fromGuidedDashboard");
        else
            isFromGuidedDashboard=false;

        resultContainer = findViewById(R.id.activity_vitalsnap_result_container);
        resultPreview = findViewById(R.id.activity_vitalsnap_result_preview);
        convergenceFrame = findViewById(R.id.activity_convergence_frame);
        FrameLayout confirmContainer = findViewById(R.id.activity_vitasnap_confirm_fragment_container);

        // Account for nav bars
        Resources resources = getResources();
        // The padding below matters because the window lays content out behind the hidden
        // navigation bar, as set further down.
        if (confirmContainer != null) {
            // Looks up the platform's navigation bar height by resource name and uses it as bottom
            // padding for both the confirm container and the result preview.
            int navBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            confirmContainer.setPaddingRelative(confirmContainer.getPaddingStart(), confirmContainer.getPaddingTop(),
                    confirmContainer.getPaddingEnd(), navBarHeight);

            resultPreview.setPadding(resultPreview.getPaddingStart(), resultPreview.getPaddingTop(),
                    resultPreview.getPaddingEnd(), navBarHeight);
        }

        // Load the flash animation up front so it is ready when a reading completes
        convergenceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.validic_flash_animation);

        // Immersive sticky full screen: the status and navigation bars are hidden, with a stable
        // layout that extends under the navigation bar.
        int systemUIOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        getWindow().getDecorView().setSystemUiVisibility(systemUIOptions);

        requestCameraPermissions();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels the flash animation and drops the bitmap reference so that neither is held after
        // the activity is destroyed.
        if (convergenceAnimation != null) {
            convergenceAnimation.cancel();
            convergenceAnimation = null;
        }

        capturedImage = null;
    }

    private void requestCameraPermissions() {

        // Android.M requires permissions to be asked at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is already held, OCR starts at once; otherwise it starts from
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startOCR();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            // No permissions hoops to jump
            startOCR();
        }
    }

    private void startOCR() {

        // startOCR can be reached from more than one path; the null check means only the first
        // call builds the controller and injects its fragment.
        if (ocr == null) {
            UserData.getInstance().getPreferredGlucoseUnit();
            ocr = ValidicOCRController.initWithOCRPeripheral(peripheral, UserData.getInstance().getPreferredGlucoseUnit());
            // The controller receives the user's preferred glucose unit and places its OCR
            // fragment in the OCR container.
            ocr.injectOCRFragment(getFragmentManager().beginTransaction(), R.id.activity_vitalsnap_ocr_fragment_container).commit();
            ocr.setListener(RESULT_LISTENER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Only the camera permission is requested, so index 0 is its result. An interrupted
                // request answers with no results: nothing is decided.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startOCR();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.error_camera_permission_failed, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final ValidicOCRResultListener RESULT_LISTENER = new ValidicOCRResultListener() {
        @Override
        public void didProcessResult(final VitalSnapResult result) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultPreview != null) {
                        // Every '#' in the result's text becomes a line break in the preview.
                        String s = result.toString().replace('#', '\n');
                        resultPreview.setText(s);
                    }
                }
            });
        }

        @Override
        public void didCompleteReading(Record result, final Bitmap image, OCRPeripheral ocrPeripheral) {

            // Kept in fields because the broadcast happens in a later posted step, not in this
            // callback.
            capturedRecord = result;
            capturedImage = image;

            // Posting on a view runs FLASH_ANIMATION on the UI thread half a second later, so this
            // callback needs no runOnUiThread.
            resultContainer.postDelayed(FLASH_ANIMATION, 500);
        }
    };

    private final Runnable FLASH_ANIMATION = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                convergenceFrame.startAnimation(convergenceAnimation);
                convergenceFrame.setVisibility(View.VISIBLE);

                // Wait for animation to finish before showing success indication
                convergenceFrame.postDelayed(SHOW_SUCCESS_INDICATION, convergenceAnimation.getDuration());
            }
        }
    };

    private final Runnable SHOW_SUCCESS_INDICATION = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                FragmentManager manager = getFragmentManager();
                // commitAllowingStateLoss lets the transaction go through even if the activity's
                // state has already been saved, and executePendingTransactions attaches the
                // success fragment before the background colour changes.
                manager.beginTransaction()
                        .add(R.id.activity_vitalsnap_result_container, new VitalSnapSuccessFragment(), "vitalsnap_success")
                        .commitAllowingStateLoss();
                manager.executePendingTransactions();

                // Give the result container the app colour behind the success fragment
                resultContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.app_color));

                // Keep the success indication on screen for a moment before confirming
                resultContainer.postDelayed(SHOW_RESULT_CONFIRMATION, CONFIRMATION_DELAY);
            }
        }
    };

    private final Runnable SHOW_RESULT_CONFIRMATION = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                UserData.getInstance().addRecentPeripheral(peripheral);
                Intent intent;
                // Guided dashboard launches are answered on guided_validic_listener and all others
                // on validic_listener, with the same extras either way.
                if(isFromGuidedDashboard)
                    intent = new Intent("guided_validic_listener");
                else
                    intent = new Intent("validic_listener");
                intent.putExtra("peripheral", peripheral);
                intent.putExtra("record", capturedRecord);
                // The image travels as PNG bytes built by convertBitmapToByteArray.
                intent.putExtra("image", convertBitmapToByteArray(capturedImage));
                intent.putExtra("peripheral_type", "OCR");
                LocalBroadcastManager.getInstance(VitalSnapActivity.this).sendBroadcast(intent);

                finish();
            }
        }
    };

    /**
     * PNG is lossless, so the quality value of 100 has no effect; the whole encoded image is
     * returned as one array.
     */
    private byte[] convertBitmapToByteArray(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);

        return stream.toByteArray();
    }

    /** The reading that the success indication shows. */
    public Record getCapturedRecord() {
        // Null until a reading has completed.
        return capturedRecord;
    }
}
