/*
 * Adds one helper that makes a screen's Toolbar its support action bar, so the Toolbar then
 * carries the title and menu.
 */
package com;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The activity that every screen of the app extends. */
public class BaseThemeActivity extends AppCompatActivity {

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
