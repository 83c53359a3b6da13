/*
 * Recovery screen for a forgotten lock. It shows the stored question, compares the typed answer
 * with the stored one, and on a match opens PasscodeActivity in change mode and closes itself.
 */
package com.zenverix.hider.photovideoapplocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.BaseThemeActivity;
import com.SecurityPrefs;
import com.rengwuxian.materialedittext.MaterialEditText;

/** Asks the saved security question; the right answer leads to setting a new PIN or pattern. */
public class ForgetPasscodeActivity extends BaseThemeActivity {
    public MaterialEditText answerInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.forgot_passcode);
        setToolbar(toolbar);

        TextView questionText = findViewById(R.id.txt_forget_question);
        // getSecurityQuestion gives null when no answer is saved, and setText then leaves the view
        // empty.
        questionText.setText(SecurityPrefs.getSecurityQuestion(getApplicationContext()));
        answerInput = findViewById(R.id.txtbx_forget_answer);
        Button submitButton = findViewById(R.id.btn_forget_passcode);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerInput.getText().toString();
                // Empty input is rejected before any comparison, so an empty answer never reaches
                // the stored one.
                if (answer.equals("")) {
                    answerInput.setError(getResources().getString(R.string.bosbirakma));
                } else if (!answer.equals(SecurityPrefs.getSecurityAnswer(getApplicationContext()))) {
                    answerInput.setError(getResources().getString(R.string.wrong_answer));
                } else {
                    // The ChangePasscode extra makes PasscodeActivity ask for a new PIN or pattern
                    // instead of unlocking, as its tests show.
                    startActivity(new Intent(getApplicationContext(), PasscodeActivity.class).putExtra("ChangePasscode", true));
                    // Finishing keeps this screen off the back stack once the answer is accepted.
                    finish();
                }
            }
        });
    }
}
