/*
 * Routes the lock screen's lockout to a camera shot. With the permission already held, the photo
 * is taken at once. Otherwise a request goes out, and the activity must pass its result back to
 * onPermissionsResult, which takes the photo only if the permission was granted.
 */
package com;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenverix.hider.photovideoapplocker.PasscodeActivity;

/** Takes the intruder's photo after too many wrong tries, asking for the camera first where it is not granted. */
public class IntruderAlertHelper {
    /**
     * Tags the camera request so its result can be told apart from other results the activity
     * receives.
     */
    public static final int CAMERA_REQUEST_CODE = 101;

    public static void onTooManyAttempts(PasscodeActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.takePhoto();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    public static void onPermissionsResult(PasscodeActivity activity, int requestCode, int[] grantResults) {
        // An empty grantResults array or a denial takes no photo; only the first entry is checked,
        // because only the camera was requested.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            activity.takePhoto();
    }
}
