package com.zenverix.hider.photovideoapplocker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.BaseThemeActivity;
import com.LockscreenPreferenceFragment;

/**
 * Hosts the lock-screen preference screens below a toolbar. The first LockscreenPreferenceFragment
 * is added once under a fixed tag. Each nested PreferenceScreen the user opens is shown as a new
 * fragment of the same class, rooted at that screen's key and pushed onto the back stack, so Back
 * returns to the parent screen.
 */
public class LockscreenSettingsActivity extends BaseThemeActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    public Toolbar toolbar;

    /**
     * Called by the preference library when a nested screen is tapped; returning true tells it the
     * activity has handled the navigation.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LockscreenPreferenceFragment();
        Bundle args = new Bundle();
        // ARG_PREFERENCE_ROOT makes the new fragment start at the tapped screen instead of the top
        // of the hierarchy.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
        fragment.setArguments(args);
        ft.replace(R.id.content_frame, fragment, preferenceScreen.getKey());
        ft.addToBackStack(preferenceScreen.getKey());
        ft.commit();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen_settings);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_lockscreen_settings);
        toolbar.getResources().getColor(R.color.black);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.round));

        getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and a replace would throw away its restored state.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_lockscreen_preference_fragment");
            if (fragment == null)
                fragment = new LockscreenPreferenceFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment, "my_lockscreen_preference_fragment");
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the whole activity; nested screens are left through Back, which pops
        // the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
