/*
 * Lets the user pick one of six security questions and enter an answer, saving both through
 * SecurityPrefs. The spinner writes the chosen question index as soon as the selection changes,
 * while the answer is stored only when submitted, either with the button or the keyboard's Done
 * action. The "FromSetting" intent extra selects the mode: with it, the activity shows an up
 * arrow, prefills the stored answer and simply closes after saving; without it, a save opens
 * MainActivity before closing.
 */
package com.zenverix.hider.photovideoapplocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.BaseThemeActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionActivity extends BaseThemeActivity {
    public Spinner questionSpinner;
    public MaterialEditText answerInput;
    public List<String> questionList;
    public Button submitButton;
    /**
     * Set once in onCreate from whether the FromSetting extra exists, then read by both save paths
     * to decide whether MainActivity is started.
     */
    public boolean fromSettings = false;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_question);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_security_question);
        toolbar.getResources().getColor(R.color.black);
        setSupportActionBar(toolbar);
        // Only the extra's presence is checked, never its value.
        if (getIntent().hasExtra("FromSetting")) {
            fromSettings = true;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        // The list order defines the index kept in SecurityPrefs: position 0 is the first string,
        // so a stored index of 2 selects the third question. Reordering these lines would map
        // saved indexes to different questions.
        questionList = new ArrayList<>();
        questionList.add(getResources().getString(R.string.soru1));
        questionList.add(getResources().getString(R.string.soru2));
        questionList.add(getResources().getString(R.string.soru3));
        questionList.add(getResources().getString(R.string.soru4));
        questionList.add(getResources().getString(R.string.soru5));
        questionList.add(getResources().getString(R.string.soru6));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questionList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        questionSpinner = findViewById(R.id.security_question_spinner);
        submitButton = findViewById(R.id.btn_security_question);
        answerInput = findViewById(R.id.txtbx_security_question);

        questionSpinner.setAdapter(adapter);
        // The answer is prefilled only in settings mode, so first-time setup starts with an empty
        // field.
        if (getIntent().hasExtra("FromSetting")) {
            answerInput.setText(SecurityPrefs.getSecurityAnswer(getApplicationContext()));
        }
        // The stored index picks which question is shown first.
        questionSpinner.setSelection(SecurityPrefs.getSecurityQuestionIndex(getApplicationContext()));

        // Each selection change is saved immediately, independent of whether an answer is ever
        // submitted.
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SecurityPrefs.setSecurityQuestionIndex(getApplicationContext(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SecurityPrefs.setSecurityQuestionIndex(getApplicationContext(), null);
            }
        });

        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves; returning false for other actions leaves them to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty answer is rejected with an error on the field, nothing is saved and
                    // the screen stays open.
                    if (answerInput.getText().toString().equalsIgnoreCase("") || answerInput.getText() == null) {
                        answerInput.setError(getResources().getString(R.string.bosbirakma));
                        return false;
                    } else {
                        SecurityPrefs.setSecurityAnswer(getApplicationContext(),
                                answerInput.getText().toString());
                        // During first-time setup, saving continues to MainActivity; from settings
                        // it only returns to the previous screen.
                        if (!fromSettings) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        }

                        finish();

                        return true;
                    }
                }

                return false;
            }
        });

        // Follows the same rules as the Done action, so either way of submitting stores the answer
        // and navigates identically.
        submitButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerInput.getText().toString().equalsIgnoreCase("") || answerInput.getText() == null) {
                    answerInput.setError(getResources().getString(R.string.bosbirakma));
                } else {
                    SecurityPrefs.setSecurityAnswer(getApplicationContext(),
                            answerInput.getText().toString());

                    if (fromSettings) {
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled, closing the screen without saving; the call to super
        // still runs afterwards.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
