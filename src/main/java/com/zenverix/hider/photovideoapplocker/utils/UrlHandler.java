/*
 * Acts as a pass-through screen that opens PasscodeActivity when the isPro flag in the "prefs"
 * preferences is true, otherwise shows the pro-feature toast, and then finishes at once.
 */
package com.zenverix.hider.photovideoapplocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.zenverix.hider.photovideoapplocker.PasscodeActivity;
import com.zenverix.hider.photovideoapplocker.R;

public class UrlHandler extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean isPro = prefs.getBoolean("isPro",false);

        if(isPro)
        {
            startActivity(new Intent(this, PasscodeActivity.class));
        } else
        {
            Toast.makeText(this, getResources().getString(R.string.this_is_pro_feature), Toast.LENGTH_SHORT).show();
        }

        // Finishing right away keeps this screen out of the back stack behind the passcode screen
        // or toast.
        this.finish();

    }
}
