/*
 * Starts the lock screen the way the launcher would, checks that a first start shows the PIN pad
 * with the lock-type dialog on top, and renders both to PNG files with native graphics so the
 * screens can be looked at. draw measures, lays out and paints a view into a bitmap, and save
 * writes that bitmap to disk.
 */
package com.zenverix.hider.photovideoapplocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start, as its host does it: the manifest's launch intent; saves target/start.png and target/start-dialog.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheLockScreenWithTheChooseLockDialog() throws Exception {
        // Resolving the launch intent through the package manager checks the manifest's launcher
        // entry instead of naming the activity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and visible, so any dialog shown during
        // start-up already exists.
        Activity activity = Robolectric.buildActivity(PasscodeActivity.class, launch).setup().get();
        assertEquals(PasscodeActivity.class.getName(), launch.getComponent().getClassName());
        // On a fresh install the PIN pad is visible behind the dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_layout).getVisibility());
        // EXACTLY makes the shot fill the whole display height.
        Bitmap screen = draw(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
        save(screen, "target/start.png");
        // The latest AlertDialog is the one start-up showed, since nothing else in this test opens
        // one.
        AlertDialog chooseLock = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooseLock.isShowing());
        // AT_MOST lets the dialog take only the height it needs, capped at the display's height.
        Bitmap dialog = draw(chooseLock.getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
        // The dialog is pasted vertically centred onto the screen image: a 1920-pixel screen and a
        // 600-pixel dialog put its top at (1920-600)/2 = 660.
        new Canvas(screen).drawBitmap(dialog, 0, (screen.getHeight() - dialog.getHeight()) / 2f, null);
        save(screen, "target/start-dialog.png");
    }

    static Bitmap draw(View view, int heightMode) {
        // Both sizes come from the display metrics Robolectric gives the test, so the image
        // matches the emulated screen.
        int width = view.getResources().getDisplayMetrics().widthPixels, height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        // Layout must follow measure and come before draw, or the view has no size to draw into.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 keeps full colour and alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String path) throws Exception {
        // The path is relative to the test run's working directory, and FileOutputStream throws if
        // the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
