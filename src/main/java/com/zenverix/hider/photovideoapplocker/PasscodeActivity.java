/*
 * Gates access to the app behind a PIN or a drawn pattern, and also runs first-time setup and
 * passcode change on the same screen. onCreate reads the stored PIN, pattern and lock type from
 * SecurityPrefs, shows the matching layout, turns any incoming shared image or video into a
 * VaultActivity intent, and wires the keypad and pattern listeners. Both input paths reach the
 * same decision: a null stored value means setup (enter twice, save, then go to the security
 * question or main screen), while any other value is compared and a match routes to the vault, the
 * main screen or the question screen. Wrong entries count down the shared remainingAttempts. At
 * zero, input locks for ten seconds through a background HandlerThread and IntruderAlertHelper is
 * told when the alert is enabled.
 */
package com.zenverix.hider.photovideoapplocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.andrognito.patternlockview.PatternLockView;
import com.IntruderAlertHelper;
import com.PatternLockListener;
import com.PatternSerializer;
import com.BaseThemeActivity;
import com.PhotoCaptureCallback;
import com.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

public class PasscodeActivity extends BaseThemeActivity {
    /**
     * Set from the "ChangePasscode" extra. It makes onCreate discard the in-memory stored value so
     * the next entry follows the setup path, it lets back behave normally, and after the new PIN
     * is saved the security-question check is skipped.
     */
    public boolean changePasscode = false;
    public Toolbar toolbar;
    public TextView answerText;
    /**
     * Keypad cells. Each digit cell feeds both answerText and pinEntry, done submits pinEntry's
     * text, and clear empties both.
     */
    public LinearLayout oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton, clearButton, doneButton;
    public Uri sharedUri;
    public ArrayList<Parcelable> sharedUris;
    /**
     * Built only when the activity is relaunched with its own "Shared" and "Type" extras, not from
     * a system share action.
     */
    public Intent pendingShareIntent;
    /**
     * Set along with pendingShareIntent. A successful unlock then shows the pro-feature toast and
     * opens MainActivity instead of the vault.
     */
    public boolean proFeatureBlocked = false;
    /**
     * True only when a system share carried a non-null stream. A successful unlock then starts
     * vaultIntent instead of MainActivity.
     */
    public boolean openedWithShare = false;
    public Intent vaultIntent;
    /**
     * Replaced in onCreate by SecurityPrefs.getPasscode. A null value there means no PIN exists,
     * which puts checkPasscode into two-entry setup mode.
     */
    public String storedPasscode = "";
    public TextView passcodeText, forgetPasswordText;
    /**
     * Holds the first of the two setup entries. It is not cleared on a mismatch, so every later
     * entry is compared with this same first value until one matches.
     */
    public String firstPasscodeEntry = null;
    public LinearLayout pinLayout;
    public LinearLayout patternLayout;
    public boolean usePattern = false;
    /**
     * Overwritten by takePhoto with findFrontCamera's result, which is -1 when the device has no
     * front camera.
     */
    public int cameraId = 0;
    public Camera camera;
    /**
     * While true, digit keys stop appending to pinEntry. It is set at lockout and cleared by
     * resetPinEntry.
     */
    public boolean pinLocked = false;
    /**
     * Caps how many digits answerText accepts. During setup it is also the exact length that
     * enables the done button.
     */
    public Integer passcodeLength = 4;
    public PinEntryEditText pinEntry;
    public PatternLockView patternLockView;
    /**
     * Replaced in onCreate by SecurityPrefs.getPattern, where null means no pattern has been saved
     * yet and pattern setup runs.
     */
    public String storedPattern = "";
    /**
     * The serialized first drawing during pattern setup. Like firstPasscodeEntry, it survives a
     * mismatch.
     */
    public String tempPattern = null;
    /**
     * Created fresh by startHandlerThread at each lockout. The delayed reset runnable runs on that
     * thread, not the UI thread.
     */
    public Handler handler = null;
    public HandlerThread handlerThread = null;
    public TextView patternForgotText, patternText;
    /**
     * Shared by the PIN and pattern paths. It drops by one per wrong entry, triggers lockout when
     * it falls below 1, and is set back to 5 when the ten-second wait ends.
     */
    public int remainingAttempts = 5;

    public final void initViews() {
        // Only the ten digit labels get the asset font. The labels stay local because nothing else
        // touches them after styling.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "gotham.otf");
        patternLockView = findViewById(R.id.pattern_lock_view);
        pinLayout = findViewById(R.id.pin_layout);
        patternLayout = findViewById(R.id.pattern_layout);
        answerText = findViewById(R.id.txt_answer);
        patternText = findViewById(R.id.pattern_text);
        patternForgotText = findViewById(R.id.pattern_forgot);
        passcodeText = findViewById(R.id.txt_passcode_text);
        forgetPasswordText = findViewById(R.id.txtForgetPassword);
        oneButton = findViewById(R.id.btn_calc_1);
        twoButton = findViewById(R.id.btn_calc_2);
        threeButton = findViewById(R.id.btn_calc_3);
        fourButton = findViewById(R.id.btn_calc_4);
        fiveButton = findViewById(R.id.btn_calc_5);
        sixButton = findViewById(R.id.btn_calc_6);
        sevenButton = findViewById(R.id.btn_calc_7);
        eightButton = findViewById(R.id.btn_calc_8);
        nineButton = findViewById(R.id.btn_calc_9);
        zeroButton = findViewById(R.id.btn_calc_0);
        doneButton = findViewById(R.id.btn_calc_done);
        clearButton = findViewById(R.id.btn_calc_clear);

        TextView text1 = findViewById(R.id.txt_1);
        TextView text2 = findViewById(R.id.txt_2);
        TextView text3 = findViewById(R.id.txt_3);
        TextView text4 = findViewById(R.id.txt_4);
        TextView text5 = findViewById(R.id.txt_5);
        TextView text6 = findViewById(R.id.txt_6);
        TextView text7 = findViewById(R.id.txt_7);
        TextView text8 = findViewById(R.id.txt_8);
        TextView text9 = findViewById(R.id.txt_9);
        TextView text0 = findViewById(R.id.txt_0);
        text0.setTypeface(typeface);
        text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        text3.setTypeface(typeface);
        text4.setTypeface(typeface);
        text5.setTypeface(typeface);
        text6.setTypeface(typeface);
        text7.setTypeface(typeface);
        text8.setTypeface(typeface);
        text9.setTypeface(typeface);
    }

    /**
     * Scans camera indices in order and returns the first front-facing one, or -1 if none exists.
     * For example, with two cameras where index 1 faces front, the loop checks 0, then 1, and
     * returns 1.
     */
    public final int findFrontCamera() {
        int cameraCount = 0;
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = camIdx;
                Log.d("foto", "Camera found");
                break;
            }
        }
        return cameraId;
    }

    /**
     * Each call starts a new background thread with its own looper and rebinds handler to it.
     * Every lockout therefore gets its own thread, which its runnable later ends with quitSafely.
     */
    public void startHandlerThread() {
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void takePhoto() {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Assigns the cameraId field as a side effect. A negative result skips opening and
            // only shows a toast.
            if ((cameraId = findFrontCamera()) >= 0) {
                camera = Camera.open(cameraId);
            } else {
                Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "No camera on this device", Toast.LENGTH_LONG).show();
        }

        try {
            // Preview into an offscreen texture so a picture can be taken without a visible surface
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // Passes null shutter and raw callbacks, so only the JPEG result reaches
            // PhotoCaptureCallback, which receives the application context. Any exception here is
            // printed and goes no further.
            camera.takePicture(null, null, new PhotoCaptureCallback(getApplicationContext()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread when a PIN lockout ends. It hides the lockout message and re-enables
     * done and digit entry. The caller restores remainingAttempts before posting this.
     */
    public void resetPinEntry() {
        passcodeText.setText("");
        passcodeText.setVisibility(View.GONE);
        doneButton.setEnabled(true);
        pinLocked = false;
    }

    /**
     * Pattern counterpart of resetPinEntry. It re-enables drawing and blanks the message; the view
     * mode is left as it was.
     */
    public void resetPatternEntry() {
        patternLockView.setEnabled(true);
        patternText.setText("");
    }

    /**
     * Works in two modes chosen by storedPasscode. When it is null, two matching entries save a
     * new PIN. Otherwise one entry is checked against the saved PIN, and a miss counts toward
     * lockout.
     */
    public void checkPasscode(String clickedPassword) {
        if (storedPasscode == null) {
            // The first setup call only stores the entry and asks for a repeat through
            // R.string.sifreyitekrarla.
            if (firstPasscodeEntry == null) {
                firstPasscodeEntry = clickedPassword;
                passcodeText.setText(getResources().getString(R.string.sifreyitekrarla));
            } else {
                // Only digits reach this method, so ignoring case has the same effect as plain
                // equality.
                if (firstPasscodeEntry.equalsIgnoreCase(clickedPassword)) {
                    if (changePasscode) {
                        SecurityPrefs.setPasscode(getApplicationContext(), firstPasscodeEntry);
                    } else {
                        SecurityPrefs.setPasscode(getApplicationContext(), firstPasscodeEntry);
                        Intent questionIntent;
                        // A new PIN with no security question saved yet goes to
                        // SecurityQuestionActivity first. The early return keeps the finish below
                        // from running a second time.
                        if (SecurityPrefs.getSecurityQuestion(getApplicationContext()) == null) {
                            questionIntent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
                            startActivity(questionIntent);
                            finish();
                            return;
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                    finish();
                    return;
                } else {
                    // On a mismatch, firstPasscodeEntry is kept, so the user retries the second
                    // entry against the same first value.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pins_doesnot_match), Toast.LENGTH_SHORT).show();
                }
            }
            // Both the first setup entry and a mismatch fall through to here, so the next entry
            // always starts from empty views.
            answerText.setText("");
            pinEntry.setText(null);
        } else {
            // An empty string is ignored and costs no attempt.
            if (!clickedPassword.equalsIgnoreCase("")) {
                if (clickedPassword.equalsIgnoreCase(storedPasscode)) {
                    Intent questionIntent;
                    // A missing security question takes priority over everything else, so even a
                    // share launch goes to the question screen first.
                    if (SecurityPrefs.getSecurityQuestion(getApplicationContext()) == null) {
                        questionIntent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
                    } else {
                        {
                            Log.d("Opened with Share", "onClick: " + openedWithShare);
                            // Checked in order: a system share opens the vault, the pro-feature
                            // flag still opens MainActivity but adds a toast, and otherwise
                            // MainActivity opens directly.
                            if (openedWithShare) {
                                Log.d("Opened with Share", "onClick: Starting Vault");
                                questionIntent = vaultIntent;
                            } else if (!proFeatureBlocked) {
                                Log.d("Opened with Share", "onClick: Starting Main");
                                questionIntent = new Intent(getApplicationContext(), MainActivity.class);
                            } else {
                                Toast.makeText(PasscodeActivity.this, getResources().getString(R.string.this_is_pro_feature), Toast.LENGTH_SHORT).show();
                                questionIntent = new Intent(getApplicationContext(), MainActivity.class);
                            }
                        }
                    }
                    startActivity(questionIntent);
                    finish();
                } else {
                    answerText.setText("");
                    pinEntry.setText(null);
                    // Example: starting from 5, the first wrong PIN shows
                    // R.string.wrong_pass_error followed by 4, and the fifth wrong PIN brings the
                    // count to 0, which triggers the lockout below.
                    remainingAttempts--;
                    passcodeText.setVisibility(View.VISIBLE);
                    passcodeText.setText(getResources().getString(R.string.wrong_pass_error) + remainingAttempts);
                    if (remainingAttempts < 1) {
                        passcodeText.setVisibility(View.VISIBLE);
                        passcodeText.setText(getResources().getString(R.string.wrong_pass_toomany));
                        // Disabling done and setting pinLocked stop both submit paths, since digit
                        // keys no longer fill pinEntry and its completion listener cannot fire.
                        doneButton.setEnabled(false);
                        pinLocked = true;
                        startHandlerThread();
                        // Runs on the handler thread after 10000 ms. The counter is reset there,
                        // the view reset is posted to the UI thread because views must be changed
                        // there, and Looper.myLooper is this handler thread's looper, so
                        // quitSafely ends that thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                remainingAttempts = 5;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        resetPinEntry();
                                    }
                                });
                                Looper.myLooper().quitSafely();
                            }
                        }, 10000);
                        // Called right after the lockout starts, and only when the intruder alert
                        // is enabled in SecurityPrefs.
                        if (SecurityPrefs.isIntruderAlertEnabled(PasscodeActivity.this))
                            IntruderAlertHelper.onTooManyAttempts(PasscodeActivity.this);
                    }

                }
            }
        }
    }

    /**
     * During a passcode change, back returns to the previous screen. Otherwise it launches the
     * home screen, so the lock screen is left rather than closed into the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (changePasscode)
            super.onBackPressed();
        else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // The new-task flag is needed to start the launcher home intent from here as a
            // separate task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.activity_security_question);
        toolbar.getResources().getColor(R.color.black);
        setToolbar(toolbar);

        // Read before the lock-type dialog, because the dialog condition depends on whether a PIN
        // exists.
        storedPasscode = SecurityPrefs.getPasscode(this);

        initViews();

        Log.d("PasscodeActivity", "onCreate: " + SecurityPrefs.isLockTypeChosen(getApplicationContext()));

        // Shown only on first run, when no PIN exists and no lock type has been chosen. The dialog
        // cannot be cancelled, so a choice is required. Because show returns at once, the rest of
        // onCreate runs first using the stored usePattern flag, and the chosen button later saves
        // the type and swaps the layouts.
        if (storedPasscode == null && !SecurityPrefs.isLockTypeChosen(getApplicationContext())) {
            AlertDialog.Builder builder;
            // The Material alert theme is applied only on Lollipop and later; older versions use
            // the default dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle(getResources().getString(R.string.choose_lock_title))
                    .setMessage(getResources().getString(R.string.choose_lock_desc))
                    .setPositiveButton(getResources().getString(R.string.choose_lock_pattern), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SecurityPrefs.setUsePattern(getApplicationContext(), true);
                            usePattern = true;
                            SecurityPrefs.setLockTypeChosen(getApplicationContext(), true);
                            pinLayout.setVisibility(View.GONE);
                            patternLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.choose_lock_pin), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SecurityPrefs.setUsePattern(getApplicationContext(), false);
                            usePattern = false;
                            SecurityPrefs.setLockTypeChosen(getApplicationContext(), true);
                            pinLayout.setVisibility(View.VISIBLE);
                            patternLayout.setVisibility(View.GONE);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
        }

        pinEntry = findViewById(R.id.txt_pin_entry);
        // The pin view is not focusable; digits reach it only through append calls from the keypad
        // cells.
        pinEntry.setFocusable(false);

        if (pinEntry != null) {
            // The pin view's listener passes the completed entry to checkPasscode, so a full PIN
            // is checked without pressing done.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    checkPasscode(str.toString());
                }
            });
        }

        SecurityPrefs.initialize(this);
        answerText.setText("");

        storedPattern = SecurityPrefs.getPattern(this);
        // Picks the visible layout from the stored lock type. The first-run dialog buttons may
        // switch it later.
        usePattern = SecurityPrefs.getUsePattern(this);
        Log.d("PasscodeActivity", "onCreate: UsePattern:" + usePattern);
        if (usePattern) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
        }
        // The change flag is read only when the extra is present, so a normal launch keeps the
        // default of false.
        if (getIntent().hasExtra("ChangePasscode")) {
            changePasscode = getIntent().getBooleanExtra("ChangePasscode", false);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.d("Came From Share", "onCreate: " + action + " Type: " + type);

        // Handle a single shared image or video
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Log.d("Came From Share", "onCreate: Image Shared");
                sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                Log.d("Came From Share", "onCreate: Path: " + (sharedUri != null ? sharedUri.getEncodedPath() : null));
                if (sharedUri != null) {
                    vaultIntent = new Intent(this, VaultActivity.class);
                    vaultIntent.setData(sharedUri);
                    vaultIntent.putExtra("Shared", true);
                    vaultIntent.putExtra("Type", "Image");
                    openedWithShare = true;
                }
            } else if (type.startsWith("video/")) {
                Log.d("Came From Share", "onCreate: Video Shared");
                sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sharedUri != null) {
                    vaultIntent = new Intent(this, VaultActivity.class);
                    vaultIntent.setData(sharedUri);
                    vaultIntent.putExtra("Shared", true);
                    vaultIntent.putExtra("Type", "Video");
                    openedWithShare = true;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Log.d("Came From Share", "onCreate:Multiple Image Shared");
                sharedUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (sharedUris != null) {
                    vaultIntent = new Intent(this, VaultActivity.class);
                    vaultIntent.putParcelableArrayListExtra("imageUris", sharedUris);
                    vaultIntent.putExtra("Shared", true);
                    vaultIntent.putExtra("Type", "Image_Multiple");
                    openedWithShare = true;
                }
            } else if (type.startsWith("video/")) {
                Log.d("Came From Share", "onCreate: Multiple Video Shared");
                sharedUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (sharedUris != null) {
                    vaultIntent = new Intent(this, VaultActivity.class);
                    vaultIntent.putParcelableArrayListExtra("imageUris", sharedUris);
                    vaultIntent.putExtra("Shared", true);
                    vaultIntent.putExtra("Type", "Video_Multiple");
                    openedWithShare = true;
                }
            }
        } else if (intent.hasExtra("Shared") && intent.hasExtra("Type")) {
            pendingShareIntent = new Intent(this, VaultActivity.class);
            if (intent.getStringExtra("Type").equals("Image_Multiple") || intent.getStringExtra("Type").equals("Video_Multiple")) {
                ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra("imageUris");
                pendingShareIntent.putParcelableArrayListExtra("imageUris", uris);
                pendingShareIntent.putExtra("Shared", true);
                pendingShareIntent.putExtra("Type", intent.getStringExtra("Type"));
                // For multiple items, the flag is set whether or not the list extra exists; for a
                // single item, it is set only when the intent has data.
                proFeatureBlocked = true;
            } else {
                Uri uri = intent.getData();
                if (uri != null) {
                    pendingShareIntent.setData(uri);
                    pendingShareIntent.putExtra("Shared", true);
                    pendingShareIntent.putExtra("Type", intent.getStringExtra("Type"));
                    proFeatureBlocked = true;
                }
            }
        }

        // With a PIN lock and no saved PIN, the setup prompt and the R.string.talimatuzun
        // instruction popup are shown. The popup closes only through its button, not by touching
        // outside.
        if (!usePattern)
            if (storedPasscode == null) {
                passcodeText.setVisibility(View.VISIBLE);
                passcodeText.setText(getResources().getString(R.string.sifreolustur));
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.custom_instruction_popup);
                dialog.setCanceledOnTouchOutside(false);
                TextView desc = dialog.findViewById(R.id.instruction_popup_desc);
                desc.setText(getResources().getString(R.string.talimatuzun));
                Button yesBtn = dialog.findViewById(R.id.instruction_popup_btn_yes);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        if (usePattern) {
            // Pattern counterpart of the setup prompt above, using the same instruction popup.
            if (storedPattern == null) {
                patternText.setVisibility(View.VISIBLE);
                patternText.setText(getResources().getString(R.string.pattern_create));
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.custom_instruction_popup);
                dialog.setCanceledOnTouchOutside(false);
                TextView desc = dialog.findViewById(R.id.instruction_popup_desc);
                desc.setText(getResources().getString(R.string.talimatuzun));
                Button yesBtn = dialog.findViewById(R.id.instruction_popup_btn_yes);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
        // Change mode clears only the in-memory stored value, so the next entry goes down the
        // setup path. The saved value in SecurityPrefs stays until a new one is confirmed and
        // saved.
        if (changePasscode) {
            if (usePattern) {
                storedPattern = null;
                patternText.setText(getResources().getString(R.string.pattern_create));
            } else {
                storedPasscode = null;
                passcodeText.setVisibility(View.VISIBLE);
                passcodeText.setText(getResources().getString(R.string.yenisifre));
            }
        }

        // Sets the colors the pattern view uses when it is switched into CORRECT or WRONG mode
        // below.
        patternLockView.setCorrectStateColor(getResources().getColor(R.color.correct));
        patternLockView.setWrongStateColor(getResources().getColor(R.color.wrong));

        patternLockView.addPatternLockListener(new PatternLockListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> drawnPattern) {
                Log.d("desen", "onComplete: Çizilen: " + PatternSerializer.toPatternString(patternLockView, drawnPattern));
                // A null storedPattern means setup, with two drawings that must match; otherwise
                // the drawing is checked as an unlock attempt.
                if (storedPattern == null)
                    if (tempPattern == null) {
                        Log.d("desen", "onComplete: 2.desen çiz");
                        patternText.setText(getResources().getString(R.string.pattern_create_second));
                        // The first drawing is kept as its serialized string and cleared after 200
                        // ms, so the user briefly sees what they drew.
                        tempPattern = PatternSerializer.toPatternString(patternLockView, drawnPattern);
                        patternLockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.clearPattern();
                            }
                        }, 200);
                    } else {
                        Log.d("desen", "onComplete: Temp: " + tempPattern + " Now: " + PatternSerializer.toPatternString(patternLockView, drawnPattern));
                        // Drawings are compared as serialized strings, so two drawings match only
                        // if they visit the same dots in the same order.
                        if (tempPattern.equals(PatternSerializer.toPatternString(patternLockView, drawnPattern))) {
                            Intent intent;
                            // In change mode, the new pattern is saved and MainActivity opens.
                            // During first setup, the security question screen comes first if none
                            // is saved, and the early return skips the shared start below.
                            if (changePasscode) {
                                SecurityPrefs.setPattern(getApplicationContext(), PatternSerializer.toPatternString(patternLockView, drawnPattern));
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                            } else {
                                SecurityPrefs.setPattern(getApplicationContext(), PatternSerializer.toPatternString(patternLockView, drawnPattern));
                                Intent questionIntent;
                                if (SecurityPrefs.getSecurityQuestion(getApplicationContext()) == null) {
                                    questionIntent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
                                    startActivity(questionIntent);
                                    finish();
                                    return;
                                } else
                                    intent = new Intent(getApplicationContext(), MainActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // On a mismatch, tempPattern is kept, so the next drawing is compared
                            // with the same first one. The WRONG state shows for 300 ms before the
                            // view clears.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.patterns_doesnot_match), Toast.LENGTH_SHORT).show();
                            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            patternLockView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    patternLockView.clearPattern();
                                }
                            }, 300);
                        }
                    }
                else {
                    // Unlock check: the serialized drawing must equal the stored string exactly.
                    if (PatternSerializer.toPatternString(patternLockView, drawnPattern).equals(storedPattern)) {
                        // The CORRECT state is shown, but the next activity is started in the same
                        // call, so the 300 ms clear may never be seen.
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        patternLockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.clearPattern();
                            }
                        }, 300);
                        Intent questionIntent;
                        if (SecurityPrefs.getSecurityQuestion(getApplicationContext()) == null) {
                            questionIntent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
                            startActivity(questionIntent);
                            finish();
                        } else {
                            {
                                Intent intent;

                                Log.d("Opened with Share", "onClick: " + openedWithShare);
                                // Same routing order as the PIN path: a system share opens the
                                // vault, the pro-feature flag opens MainActivity with a toast, and
                                // otherwise MainActivity opens.
                                if (openedWithShare) {
                                    Log.d("Opened with Share", "onClick: Starting Vault");
                                    intent = vaultIntent;
                                } else if (!proFeatureBlocked) {
                                    Log.d("Opened with Share", "onClick: Starting Main");
                                    intent = new Intent(getApplicationContext(), MainActivity.class);
                                } else {
                                    Toast.makeText(PasscodeActivity.this, getResources().getString(R.string.this_is_pro_feature), Toast.LENGTH_SHORT).show();
                                    intent = new Intent(getApplicationContext(), MainActivity.class);
                                }

                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        patternLockView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.clearPattern();
                            }
                        }, 300);

                        // Shares the counter with the PIN path, so wrong PINs and wrong patterns
                        // in one session add up toward the same lockout.
                        remainingAttempts--;
                        patternText.setText(getResources().getString(R.string.wrong_pass_error) + remainingAttempts);
                        if (remainingAttempts < 1) {
                            patternText.setText(getResources().getString(R.string.wrong_pass_toomany));
                            // Drawing is disabled for 10000 ms. The handler-thread runnable then
                            // restores the count and re-enables the view through resetPatternEntry
                            // on the UI thread.
                            patternLockView.setEnabled(false);
                            startHandlerThread();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    remainingAttempts = 5;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            resetPatternEntry();
                                        }
                                    });
                                    Looper.myLooper().quitSafely();
                                }
                            }, 10000);
                            if (SecurityPrefs.isIntruderAlertEnabled(PasscodeActivity.this))
                                IntruderAlertHelper.onTooManyAttempts(PasscodeActivity.this);
                        }
                    }
                }
            }


            @Override
            public void onCleared() {
            }
        });

        // Both forgot links open ForgetPasscodeActivity and finish this screen, so coming back
        // builds a new instance.
        patternForgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ForgetPasscodeActivity.class));
                finish();
            }
        });

        // Matters only during PIN setup. The done button is enabled only when answerText holds
        // exactly passcodeLength digits; for example, 3 digits leave it disabled and 4 enable it.
        // Once a PIN exists, the watcher returns early.
        answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (storedPasscode != null)
                    return;
                if (editable.length() == passcodeLength) {
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setEnabled(false);
                }
            }
        });
        // Digit keys append to answerText only while it is shorter than passcodeLength. The
        // pinEntry append is gated separately by pinLocked, so during a lockout answerText can
        // still grow while the pin view does not.
        oneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "1";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("1");
            }
        });
        twoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "2";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("2");
            }
        });
        threeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "3";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("3");
            }
        });
        fourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "4";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("4");
            }
        });
        fiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "5";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("5");
            }
        });
        sixButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "6";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("6");
            }
        });
        sevenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "7";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("7");
            }
        });
        eightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "8";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("8");
            }
        });
        nineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "9";
                    answerText.setText(existingPin);
                }
                if (!pinLocked)
                    pinEntry.append("9");
            }
        });
        // Here the pinEntry append sits inside the length check, so once answerText holds
        // passcodeLength digits the zero key adds nothing to either view.
        zeroButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String existingPin = answerText.getText().toString();
                if (existingPin.length() < passcodeLength) {
                    existingPin += "0";
                    answerText.setText(existingPin);
                    if (!pinLocked)
                        pinEntry.append("0");
                }
            }
        });

        // Submits the pin view's text, not answerText. It is disabled during a PIN lockout.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkPasscode(pinEntry.getText().toString());
            }
        });
        // Clears both views so they stay in step, without using an attempt.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answerText.setText("");
                pinEntry.setText(null);
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ForgetPasscodeActivity.class));
                finish();
            }
        });
    }

    /**
     * Forwards the permission result to IntruderAlertHelper, which handles the request codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IntruderAlertHelper.onPermissionsResult(PasscodeActivity.this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Also calls finish here, as onPause does below.
        finish();
        super.onDestroy();
    }

    /**
     * The activity finishes whenever it is paused, so leaving the screen discards it. The next
     * launch builds a new instance with every field at its initial value.
     */
    @Override
    public void onPause() {
        finish();
        super.onPause();
    }
}
