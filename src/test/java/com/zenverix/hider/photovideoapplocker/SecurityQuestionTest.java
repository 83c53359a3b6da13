/*
 * Robolectric tests of the security question: setting it the first time an unlocked user has none,
 * changing it from the settings, and answering it to replace a forgotten PIN. They drive the app
 * only through Flow's static helpers and read the outcome from the shared preferences keys
 * securityAnswer and securityQuestionIndex. Each test starts from state it writes itself or from
 * setUpLock(false), and the checks on the stored answer Rex rest on what that call leaves behind.
 */
package com.zenverix.hider.photovideoapplocker;

import static com.zenverix.hider.photovideoapplocker.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {

    /** A PIN set and no question yet: the unlock asks for one. */
    private static SecurityQuestionActivity firstSetup() {
        // A chosen lock and a PIN but no securityAnswer is the state in which typing the PIN leads
        // to SecurityQuestionActivity instead of MainActivity, as the next(...) below checks.
        prefs().edit().putBoolean("lockTypeChosen", true).putString("passcode", "1234").apply();
        typePin(launch(), "1234");
        return next(SecurityQuestionActivity.class);
    }

    @Test
    public void firstSetupSavesByTheButtonAndRefusesAnEmptyAnswer() {
        SecurityQuestionActivity activity = firstSetup();
        activity.submitButton.performClick();
        // Submitting with no text sets bosbirakma as the field's error and leaves securityAnswer
        // unset.
        assertEquals(activity.getString(R.string.bosbirakma), activity.answerInput.getError().toString());
        assertNull(prefs().getString("securityAnswer", null));
        activity.questionSpinner.setSelection(2);
        // Lets queued main-looper work run, such as the spinner's selection callback, before the
        // save reads the chosen question.
        idle(0);
        activity.answerInput.setText("Rex");
        activity.submitButton.performClick();
        assertEquals("Rex", prefs().getString("securityAnswer", null));
        // The stored index is the spinner position, 2 here, not the question text.
        assertEquals(2, prefs().getInt("securityQuestionIndex", 0));
        next(MainActivity.class);
    }

    @Test
    public void firstSetupSavesByTheDoneKey() {
        SecurityQuestionActivity activity = firstSetup();
        // TextView.onEditorAction hands the Done action to the field's editor-action listener, so
        // this takes the same save path as the button, empty check included.
        activity.answerInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.bosbirakma), activity.answerInput.getError().toString());
        activity.answerInput.setText("Rex");
        activity.answerInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Rex", prefs().getString("securityAnswer", null));
        next(MainActivity.class);
    }

    @Test
    public void fromTheSettingsTheSavedAnswerShowsAndSavingReturns() {
        setUpLock(false);
        prefs().edit().putInt("securityQuestionIndex", 3).apply();
        SecurityQuestionActivity activity = start(SecurityQuestionActivity.class,
                new Intent(app(), SecurityQuestionActivity.class).putExtra("FromSetting", true));
        assertEquals("Rex", activity.answerInput.getText().toString());
        assertEquals(3, activity.questionSpinner.getSelectedItemPosition());
        activity.answerInput.setText("Max");
        activity.submitButton.performClick();
        assertEquals("Max", prefs().getString("securityAnswer", null));
        // Opened from the settings, saving finishes the screen and starts nothing, unlike first
        // setup, which goes on to MainActivity.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void forgotPasscodeAsksTheQuestionAndTheRightAnswerSetsANewPin() {
        setUpLock(false);
        PasscodeActivity lock = launch();
        typePin(lock, "1111");
        lock.forgetPasswordText.performClick();
        ForgetPasscodeActivity forget = next(ForgetPasscodeActivity.class);
        assertEquals(forget.getString(R.string.soru1), ((TextView) forget.findViewById(R.id.txt_forget_question)).getText().toString());
        forget.findViewById(R.id.btn_forget_passcode).performClick();
        assertEquals(forget.getString(R.string.bosbirakma), forget.answerInput.getError().toString());
        forget.answerInput.setText("Max");
        forget.findViewById(R.id.btn_forget_passcode).performClick();
        // A non-empty wrong answer gives wrong_answer and keeps the screen open; only Rex passes.
        assertEquals(forget.getString(R.string.wrong_answer), forget.answerInput.getError().toString());
        assertFalse(forget.isFinishing());
        forget.answerInput.setText("Rex");
        forget.findViewById(R.id.btn_forget_passcode).performClick();
        PasscodeActivity change = next(PasscodeActivity.class);
        // The right answer opens a PasscodeActivity for a new PIN, typed twice; the next unlock
        // then refuses the old 1234 and accepts 5678, which shows the new PIN was stored.
        typePin(change, "5678");
        typePin(change, "5678");

        PasscodeActivity unlock = launch();
        typePin(unlock, "1234");
        assertEquals(unlock.getString(R.string.wrong_pass_error) + 4, unlock.passcodeText.getText().toString());
        typePin(unlock, "5678");
        next(MainActivity.class);
    }
}
