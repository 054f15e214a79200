/*
 * Checks the runtime permissions that attaching files needs. The camera and picture checks share
 * has, which requests a missing permission and returns false at once. The all-files check only
 * reads the current state and never requests anything. The user's answer to a request arrives
 * later in the activity's permission result callback, under request code 1200.
 */
package com.prineVio.ichframework.inbox;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions that attaching files needs: each check asks the user for the permission when it
 * is missing and answers false, so the user tries again once it is granted.
 */
public class PermissionUtils {

    /**
     * Every request made here carries this code, so the activity can tell these results apart from
     * its other requests.
     */
    private static final int REQUEST_CODE = 1200;

    public static boolean hasCameraPermission(Activity activity) {
        return has(activity, Manifest.permission.CAMERA);
    }

    /** Reading the pictures on the device (READ_MEDIA_IMAGES from Android 13). */
    public static boolean hasExternalSDPermission(Activity activity) {
        return has(activity, Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** All-files access granted in the system settings (Android 11 and later); never asked here. */
    public static boolean hasExternalManageDocumentPermission(Activity activity) {
        // Below API 30 this is always false, and isExternalStorageManager is not reached there,
        // since that method exists only from API 30.
        return Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager();
    }

    private static boolean has(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return false;
    }
}
