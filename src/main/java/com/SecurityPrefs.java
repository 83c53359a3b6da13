/*
 * Static accessors over one private SharedPreferences file hold the lock's state: the PIN or
 * pattern, which of the two is in use, whether a lock type was chosen, and the security question
 * and answer. The same class resolves the vault's folders under the app's internal files
 * directory. Every setter writes with apply(), so later reads in this process see the change at
 * once while the disk write happens in the background.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zenverix.hider.photovideoapplocker.R;

import java.io.File;

/** The lock's settings, kept in the "prefs" file, and the vault's folders. */
public class SecurityPrefs {
    /**
     * LockscreenPreferenceFragment names this too, so the settings screen and these accessors
     * share one file.
     */
    public static final String PREFS = "prefs";
    /**
     * The stored securityQuestionIndex indexes this array, so the order here is what a saved index
     * means; reordering it changes the question a user already picked.
     */
    private static final int[] QUESTIONS = {R.string.soru1, R.string.soru2, R.string.soru3, R.string.soru4, R.string.soru5, R.string.soru6};

    /**
     * MODE_PRIVATE keeps the file to this app; each accessor fetches it again by name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPasscode(Context context) {
        // Null until a PIN has been saved; getPattern and getSecurityAnswer behave the same way
        // for their keys.
        return prefs(context).getString("passcode", null);
    }

    public static void setPasscode(Context context, String passcode) {
        prefs(context).edit().putString("passcode", passcode).apply();
    }

    public static String getPattern(Context context) {
        return prefs(context).getString("pattern", null);
    }

    public static void setPattern(Context context, String pattern) {
        prefs(context).edit().putString("pattern", pattern).apply();
    }

    public static boolean getUsePattern(Context context) {
        // False when never written, as is isLockTypeChosen.
        return prefs(context).getBoolean("usePattern", false);
    }

    public static void setUsePattern(Context context, boolean usePattern) {
        prefs(context).edit().putBoolean("usePattern", usePattern).apply();
    }

    public static boolean isLockTypeChosen(Context context) {
        return prefs(context).getBoolean("lockTypeChosen", false);
    }

    public static void setLockTypeChosen(Context context, boolean chosen) {
        prefs(context).edit().putBoolean("lockTypeChosen", chosen).apply();
    }

    public static String getSecurityAnswer(Context context) {
        return prefs(context).getString("securityAnswer", null);
    }

    public static void setSecurityAnswer(Context context, String answer) {
        prefs(context).edit().putString("securityAnswer", answer).apply();
    }

    public static int getSecurityQuestionIndex(Context context) {
        // Falls back to 0, the first question, when no index was saved or it was removed.
        return prefs(context).getInt("securityQuestionIndex", 0);
    }

    /** null forgets the choice. */
    public static void setSecurityQuestionIndex(Context context, Integer index) {
        // Removing the key rather than storing a value makes getSecurityQuestionIndex fall back to
        // 0.
        if (index == null) prefs(context).edit().remove("securityQuestionIndex").apply();
        else prefs(context).edit().putInt("securityQuestionIndex", index).apply();
    }

    /** The chosen question's text, or null while no answer is saved. */
    public static String getSecurityQuestion(Context context) {
        // The answer, not the index, decides whether a question exists, because the index always
        // reads as at least its default.
        if (getSecurityAnswer(context) == null) return null;
        // The index must lie from 0 to 5 to fit QUESTIONS; for example, a stored 2 shows soru3's
        // text.
        return context.getString(QUESTIONS[getSecurityQuestionIndex(context)]);
    }

    /** The settings' switch. */
    public static boolean isIntruderAlertEnabled(Context context) {
        return prefs(context).getBoolean("intruderAlert", false);
    }

    /** A folder of the vault, files/root_directory/name, made where it is missing. */
    public static File getVaultDir(Context context, String name) {
        // With name "" the result is the root folder itself, which MainActivity uses as the top of
        // the vault.
        File dir = new File(new File(context.getFilesDir(), context.getString(R.string.root_directory)), name);
        // The result of mkdirs is ignored: it returns false both when the folder already exists
        // and when it could not be made.
        dir.mkdirs();
        return dir;
    }

    /** Makes the vault's main folders. */
    public static void initialize(Context context) {
        // Only these two are made here; VaultActivity and PhotoCaptureCallback write into them.
        getVaultDir(context, "images");
        getVaultDir(context, "videos");
    }

    /** The public folder that an unhidden file is copied into, ending in '/': pictures for images, movies otherwise. */
    public static String getUnhidePath(Context context, String fileName, boolean images) {
        // Nothing here creates the folder; the caller gets only a path string.
        File dir = Environment.getExternalStoragePublicDirectory(images ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        return new File(dir, context.getString(R.string.app_name)).getPath() + File.separator;
    }
}
