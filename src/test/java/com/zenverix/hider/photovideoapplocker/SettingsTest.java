/*
 * Robolectric tests of LockscreenSettingsActivity, reached as a user would: unlock with 1234 and
 * pick settings from MainActivity's menu. They check that switches in the nested security screen
 * write the preferences the app reads, that back and home leave the nested screen and then the
 * activity, and which intents the change-passcode and security-question entries send.
 */
package com.zenverix.hider.photovideoapplocker;

import static com.zenverix.hider.photovideoapplocker.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.SecurityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static LockscreenSettingsActivity openSettings() {
        setUpLock(false);
        typePin(launch(), "1234");
        MainActivity main = next(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        return next(LockscreenSettingsActivity.class);
    }

    /**
     * Fetched anew each time because opening a nested screen puts a different fragment in
     * content_frame.
     */
    private static PreferenceFragmentCompat shownFragment(LockscreenSettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void nestedScreenSetsTheSwitchesThatTheAppReadsAndBackReturns() {
        LockscreenSettingsActivity activity = openSettings();
        shownFragment(activity).findPreference("security_screen").performClick();
        // Fragment transactions commit asynchronously, so the queued work is run before the new
        // fragment is looked up.
        idle(0);
        PreferenceFragmentCompat nested = shownFragment(activity);
        assertEquals("security_screen", nested.getPreferenceScreen().getKey());
        nested.findPreference("intruderAlert").performClick();
        nested.findPreference("isSecretCodeMode").performClick();
        assertTrue(SecurityPrefs.isIntruderAlertEnabled(activity));
        assertTrue(prefs().getBoolean("isSecretCodeMode", false));
        activity.onBackPressed();
        idle(0);
        // A null key marks the top-level screen, so back has left the nested one.
        assertEquals(null, shownFragment(activity).getPreferenceScreen().getKey());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entriesOpenChangePasscodeAndTheSecurityQuestion() {
        LockscreenSettingsActivity activity = openSettings();
        shownFragment(activity).findPreference("change_passcode").performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later call sees
        // the question entry's intent.
        Intent change = shadowOf(app()).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("ChangePasscode", false));
        shownFragment(activity).findPreference("change_security_question").performClick();
        Intent question = shadowOf(app()).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), question.getComponent().getClassName());
        // Only the presence of FromSetting is checked, not its value.
        assertTrue(question.hasExtra("FromSetting"));
    }
}
