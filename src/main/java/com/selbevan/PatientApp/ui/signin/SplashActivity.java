/*
 * Shows a splash screen for a fixed delay and then opens LoginActivity, unless a pending dynamic
 * link arrives first and sends the user to InAppDeepLinkingActivity. onCreate records this class
 * name in shared preferences, starts the dynamic-link lookup and quits early when this activity is
 * not the task root. Otherwise it measures the device and posts the delayed
 * proceedToLoginActivity. splashHandler is shared with onDestroy, which cancels its pending
 * callbacks.
 */
package com.selbevan.PatientApp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.firebase.InAppDeepLinkingActivity;

/**
 * This is Class represents Splash Screen UI.
 *
 */

public class SplashActivity extends Activity {

    protected boolean _active = true;
    /**
     * Delay in milliseconds before proceedToLoginActivity runs: 5000 ms is five seconds.
     */
    protected int _splashTime = 5000;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * on the UI thread.
     */
    private final Handler splashHandler = new Handler();
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        // Tablets, as flagged by the IS_TABLET boolean resource, are held in sensor landscape and
        // everything else in sensor portrait.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyCommunityUtils.saveToSharedPref(this,"LinphoneLanucher",getClass().getName());

        // Runs before the task-root check, so the lookup starts even for an instance that finishes
        // at once.
        checkDeepLink();
        // A launch into a task that already has other activities below this one closes itself
        // instead of showing another splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        GetDeviceSize();

        // Sets the shared application flag before the timer starts.
        ICHApplication.isOrientationChange = true;

        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash that a deep link already closed opens no second LoginActivity.
                if (!isFinishing()) proceedToLoginActivity();
            }
        }, _splashTime);
    }

    /**
     * Check Invite Deep linking.
     */
    private void checkDeepLink() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)

                        if (pendingDynamicLinkData != null) {

                            LogUtils.LOGD("DeepLink", pendingDynamicLinkData.getLink().toString());
                            // Hand the deep link over to the in-app deep linking screen.
                            Intent intent = new Intent(SplashActivity.this, InAppDeepLinkingActivity.class);
                            startActivity(intent);
                            // Finishing here is what the delayed runnable's isFinishing check
                            // looks at.
                            finish();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure is only logged; the timer still leads on to LoginActivity.
                        Log.w("SplashActivity", "getDynamicLink:onFailure", e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone (back pressed, a deep link, a new configuration) opens no LoginActivity.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void proceedToLoginActivity() {
        if (Constants.liveHelpFlag) {
            // The transition override is applied before startActivity on this branch only.
            overridePendingTransition(R.anim.slide_left_dialog, R.anim.fade_in);
            // With liveHelpFlag set, the launch intent's data URI is passed on to LoginActivity;
            // otherwise a plain intent built from the application context is used.
            startActivity(new Intent().setClass(this, LoginActivity.class).setData(getIntent().getData()));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed; only ACTION_DOWN changes _active, setting it to false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }

        return true;
    }
    private void GetDeviceSize() {
        // Hands the window manager to MyCommunityUtils to compute the device dimensions, after
        // setContentView has run.
        MyCommunityUtils.CalculateDeviceDimensions(getWindowManager());
    }
}
