/*
 * Static helpers that the tests import to drive the app. They reach the app and its "prefs" file,
 * seed an already configured lock, start activities fully and follow the intents they start, run
 * the main looper, and simulate PIN taps and pattern swipes. Chaining next() moves a test from
 * screen to screen.
 */
package com.zenverix.hider.photovideoapplocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import com.andrognito.patternlockview.PatternLockView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Drives the app as a user would: from the launcher, through the screens that it starts. */
class Flow {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The same name as SecurityPrefs.PREFS; mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences("prefs", 0);
    }

    /** A lock already set up: the PIN 1234 (or the pattern 0-1-2-5) and a security answer. */
    static void setUpLock(boolean pattern) {
        // Setting lockTypeChosen to true skips the first-start choice; the pattern string uses
        // PatternSerializer's digit encoding for dots 0, 1, 2 and 5.
        prefs().edit().putBoolean("lockTypeChosen", true).putBoolean("usePattern", pattern)
                .putString(pattern ? "pattern" : "passcode", pattern ? "0125" : "1234").putString("securityAnswer", "Rex").apply();
    }

    static PasscodeActivity launch() {
        return start(PasscodeActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work already posted to the main thread, so whatever the activity posted during
        // start-up has happened before the test looks.
        idle(0);
        return activity;
    }

    /** The screen that was started last must be of this type; it is started in turn. */
    static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // checked only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs whatever falls due, so idle(0)
        // runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void typePin(Activity activity, String pin) {
        for (char digit : pin.toCharArray())
            activity.findViewById(activity.getResources().getIdentifier("btn_calc_" + digit, "id", activity.getPackageName())).performClick();
        idle(0);
    }

    /** Draws through the dots, numbered 0 to 8 row by row. */
    static void drawPattern(PatternLockView view, int... dots) {
        // Runs one step more than there are dots. For 0, 1, 2, 5 it sends a down on 0, moves on 1,
        // 2 and 5, then an up on a repeat of 5.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch lands at the centre of its cell on a 3 by 3 grid: dot 5 is column 2, row
            // 1, so x is 2.5/3 of the width and y is 1.5/3 of the height.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + 0.5f) * view.getWidth() / 3, (dot / 3 + 0.5f) * view.getHeight() / 3, 0));
        }
        // Lets half a second of delayed main-thread work run after the pattern, not just what is
        // due now.
        idle(500);
    }
}
