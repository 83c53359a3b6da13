/*
 * Watches outgoing-call broadcasts, and when the dialed number matches the secret_code string
 * resource while secret-code mode and pro are both on in the "prefs" preferences, opens
 * PasscodeActivity in a new task and cancels the call.
 */
package com.zenverix.hider.photovideoapplocker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenverix.hider.photovideoapplocker.PasscodeActivity;
import com.zenverix.hider.photovideoapplocker.R;

public class CallControl extends BroadcastReceiver {
 
	@Override
	public void onReceive(Context context, Intent intent) {
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        Log.d("call", intent.toString()+", call to: "+phoneNumber);

        if(phoneNumber.equals(context.getResources().getString(R.string.secret_code))) {
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            boolean isSecretModeEnable = prefs.getBoolean("isSecretCodeMode", false);
            boolean isPro = prefs.getBoolean("isPro", false);
            // Both flags default to false when missing, so the secret code does nothing until both
            // are stored as true.
            if(isSecretModeEnable && isPro) {
                Log.d("call", "onReceive: SecretMode ON. Handle");
                // hide secret call and open
                context.getApplicationContext().startActivity(new Intent(
                        context, PasscodeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // A null result on the outgoing-call broadcast cancels the call, so the secret
                // number is never actually dialed.
                setResultData(null);
            }
        }
	}
 
}
