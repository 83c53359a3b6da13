/*
 * Drives PasscodeActivity through Flow's helpers. The tests cover choosing a lock type on first
 * start, creating a PIN or pattern by entering it twice, and unlocking with five allowed wrong
 * tries and a timed lockout. They also cover the intruder photo with and without the camera
 * permission, change mode through the ChangePasscode extra, shared-content intents, and back.
 * Robolectric resets the app and its prefs between tests, so each test does all its own setup.
 */
package com.zenverix.hider.photovideoapplocker;

import static com.zenverix.hider.photovideoapplocker.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.IntruderAlertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    @Test
    public void firstStartSavesTheChosenLockAndShowsItsPad() {
        PasscodeActivity activity = launch();
        // The positive button of the start-up dialog chooses the pattern, as the saved usePattern
        // of true below shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the prefs are read.
        idle(0);
        assertTrue(prefs().getBoolean("usePattern", false));
        assertTrue(prefs().getBoolean("lockTypeChosen", false));
        assertEquals(View.VISIBLE, activity.patternLayout.getVisibility());
        assertEquals(View.GONE, activity.pinLayout.getVisibility());
        // After the choice a separate instruction popup appears, and its text is talimatuzun.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.talimatuzun),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.instruction_popup_desc)).getText().toString());
    }

    @Test
    public void createPinTwiceSavesItAndAsksTheSecurityQuestion() {
        PasscodeActivity activity = launch();
        // The negative button picks the PIN pad.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        typePin(activity, "1234");
        // Four digits complete the first entry, and the prompt then changes to sifreyitekrarla.
        assertEquals(activity.getString(R.string.sifreyitekrarla), activity.passcodeText.getText().toString());
        typePin(activity, "5678");
        // A different second PIN is refused with a toast, the field is cleared, and nothing is
        // saved.
        assertEquals(activity.getString(R.string.pins_doesnot_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.pinEntry.getText().toString());
        assertNull(prefs().getString("passcode", null));
        // Typing 1234 again after the mismatch counts as the repeat, so the first PIN was kept
        // through the failure.
        typePin(activity, "1234");
        assertEquals("1234", prefs().getString("passcode", null));
        // A saved PIN leads on to the security question screen.
        next(SecurityQuestionActivity.class);
    }

    @Test
    public void createPatternTwiceSavesItAndAMismatchShowsWrong() {
        PasscodeActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Dots 0, 1, 2, 5 trace the top row, then drop to the middle of the right column.
        drawPattern(activity.patternLockView, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.pattern_create_second), activity.patternText.getText().toString());
        // A diagonal that differs from the first drawing is refused and nothing is saved.
        drawPattern(activity.patternLockView, 0, 4, 8);
        assertEquals(activity.getString(R.string.patterns_doesnot_match), ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("pattern", null));
        drawPattern(activity.patternLockView, 0, 1, 2, 5);
        // Stored in PatternSerializer's digit encoding.
        assertEquals("0125", prefs().getString("pattern", null));
        next(SecurityQuestionActivity.class);
    }

    @Test
    public void pinUnlockCountsWrongTriesLocksAfterFiveAndOpensTheVault() {
        setUpLock(false);
        PasscodeActivity activity = launch();
        typePin(activity, "1111");
        // The first wrong PIN shows the error text followed by the tries left, 4 out of 5.
        assertEquals(activity.getString(R.string.wrong_pass_error) + 4, activity.passcodeText.getText().toString());
        // Four more wrong tries make five in all and bring up the too-many message.
        for (int i = 0; i < 4; i++) typePin(activity, "1111");
        assertEquals(activity.getString(R.string.wrong_pass_toomany), activity.passcodeText.getText().toString());
        // During the lockout even the right PIN is cleared and does not open the vault.
        typePin(activity, "1234");
        assertTrue(activity.pinEntry.getText().toString().isEmpty());
        assertFalse(activity.isFinishing());
        // The lockout timer runs on the activity's own handlerThread, so that looper's clock is
        // advanced ten seconds; the main looper then runs what the timer posted back.
        shadowOf(activity.handlerThread.getLooper()).idleFor(Duration.ofSeconds(10));
        idle(0);
        // The end of the lockout restores all five tries.
        assertEquals(5, activity.remainingAttempts);
        typePin(activity, "1234");
        // The right PIN now finishes the lock screen and starts MainActivity.
        assertTrue(activity.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void patternUnlockCountsWrongTriesLocksAfterFiveAndOpensTheVault() {
        setUpLock(true);
        PasscodeActivity activity = launch();
        drawPattern(activity.patternLockView, 0, 4, 8);
        // Patterns share the PIN's try count and messages.
        assertEquals(activity.getString(R.string.wrong_pass_error) + 4, activity.patternText.getText().toString());
        for (int i = 0; i < 4; i++) drawPattern(activity.patternLockView, 0, 4, 8);
        assertEquals(activity.getString(R.string.wrong_pass_toomany), activity.patternText.getText().toString());
        // During the lockout the pattern view itself is disabled.
        assertFalse(activity.patternLockView.isEnabled());
        shadowOf(activity.handlerThread.getLooper()).idleFor(Duration.ofSeconds(10));
        idle(0);
        assertTrue(activity.patternLockView.isEnabled());
        // After the lockout the saved 0-1-2-5 pattern opens the vault.
        drawPattern(activity.patternLockView, 0, 1, 2, 5);
        next(MainActivity.class);
    }

    /**
     * Sets up a PIN lock with the intruder switch on and one front camera, then types five wrong
     * PINs to reach the lockout that calls on IntruderAlertHelper.
     */
    private static PasscodeActivity lockOutWithIntruderAlert() {
        setUpLock(false);
        prefs().edit().putBoolean("intruderAlert", true).apply();
        // Registers a front-facing camera at id 0, so the activity has one to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Reports the device as having a camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PasscodeActivity activity = launch();
        for (int i = 0; i < 5; i++) typePin(activity, "1111");
        return activity;
    }

    /**
     * Lists only intruder_ files in the images folder, matching the names PhotoCaptureCallback
     * gives.
     */
    private static String[] intruderPhotos() {
        return new File(app().getFilesDir(), "vault/images").list((dir, name) -> name.startsWith("intruder_"));
    }

    @Test
    public void intruderPhotoIsSavedAfterTheFifthWrongTry() {
        // The permission is granted before the lockout, so the photo is taken without a request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        lockOutWithIntruderAlert();
        // Exactly one file: the lockout triggers one capture, not one per wrong try.
        assertEquals(1, intruderPhotos().length);
    }

    @Test
    public void intruderAlertAsksForTheCameraAndTakesThePhotoOnceGranted() {
        PasscodeActivity activity = lockOutWithIntruderAlert();
        // Without the permission no photo exists yet, and a request tagged CAMERA_REQUEST_CODE is
        // pending.
        assertEquals(0, intruderPhotos().length);
        assertEquals(IntruderAlertHelper.CAMERA_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand, as the system would after the user allows it, and this
        // alone leads to the photo.
        activity.onRequestPermissionsResult(IntruderAlertHelper.CAMERA_REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, intruderPhotos().length);
    }

    @Test
    public void changePasscodeSavesTheNewPinTwice() {
        setUpLock(false);
        // The ChangePasscode extra opens change mode directly, with no unlock first.
        PasscodeActivity activity = start(PasscodeActivity.class, new Intent(app(), PasscodeActivity.class).putExtra("ChangePasscode", true));
        // Change mode starts with the new-PIN prompt, yenisifre.
        assertEquals(activity.getString(R.string.yenisifre), activity.passcodeText.getText().toString());
        typePin(activity, "5678");
        // Two matching entries replace the stored 1234 with 5678.
        typePin(activity, "5678");
        assertEquals("5678", prefs().getString("passcode", null));
        // A PIN change only finishes the screen, while the pattern change below starts
        // MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasscodeSavesTheNewPatternTwice() {
        setUpLock(true);
        PasscodeActivity activity = start(PasscodeActivity.class, new Intent(app(), PasscodeActivity.class).putExtra("ChangePasscode", true));
        drawPattern(activity.patternLockView, 2, 4, 6);
        drawPattern(activity.patternLockView, 2, 4, 6);
        // Dots 2, 4, 6 form the other diagonal, stored as "246".
        assertEquals("246", prefs().getString("pattern", null));
        next(MainActivity.class);
    }

    @Test
    public void sharedExtrasWithoutASendActionShowTheProToastAfterTheUnlock() {
        setUpLock(false);
        // A launch intent that carries Shared, Type and a data uri but keeps the launcher's MAIN
        // action instead of a send action.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                .putExtra("Shared", true).putExtra("Type", "Image").setData(Uri.parse("content://media/1"));
        PasscodeActivity activity = start(PasscodeActivity.class, intent);
        // The share is held until the unlock instead of being handled at once.
        assertNotNull(activity.pendingShareIntent);
        typePin(activity, "1234");
        // Without isPro the held share ends in the pro toast, and the next screen is MainActivity,
        // not VaultActivity.
        assertEquals(activity.getString(R.string.this_is_pro_feature), ShadowToast.getTextOfLatestToast());
        next(MainActivity.class);
    }

    @Test
    public void backGoesHomeFromTheLockAndClosesAChangeScreen() {
        setUpLock(false);
        PasscodeActivity lock = launch();
        // Back on the lock screen starts the home screen.
        lock.onBackPressed();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        PasscodeActivity change = start(PasscodeActivity.class, new Intent(app(), PasscodeActivity.class).putExtra("ChangePasscode", true));
        // In change mode, back only finishes the screen.
        change.onBackPressed();
        assertTrue(change.isFinishing());
    }
}
