/*
 * Builds the lock's settings screen from an XML resource.
 */
package com;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zenverix.hider.photovideoapplocker.R;

/** The lock's settings, kept in the "prefs" file that the app reads; rooted at ARG_PREFERENCE_ROOT when given. */
public class LockscreenPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run before setPreferencesFromResource, or the preferences would bind to the
        // default file instead of SecurityPrefs.PREFS.
        getPreferenceManager().setSharedPreferencesName(SecurityPrefs.PREFS);
        setPreferencesFromResource(R.xml.lockscreen_preferences, rootKey);
    }
}
