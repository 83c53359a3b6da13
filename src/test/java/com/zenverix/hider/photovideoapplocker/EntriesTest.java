/*
 * Covers the app's two ways in other than the launcher: a secret code dialled as an outgoing call,
 * and a custom-scheme link that UrlHandler receives. Both are gated by the isPro and
 * isSecretCodeMode flags in the shared prefs file. dial reproduces the system's ordered broadcast
 * and reports the number that would finally be called.
 */
package com.zenverix.hider.photovideoapplocker;

import static com.zenverix.hider.photovideoapplocker.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenverix.hider.photovideoapplocker.utils.UrlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

    /** Dials the number as the system does: an ordered broadcast whose result data is the number to call. */
    private static String dial(String number) {
        // Starts at a marker value, so a null result (a cancelled call) can be told apart from the
        // receiver never running.
        final String[] dialled = {"untouched"};
        // The number goes both into the extra and into the initial result data, so a receiver that
        // does nothing hands it back unchanged.
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The final receiver runs last, after the app's receiver, and sees
                        // whatever result data that one left.
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // The broadcast is delivered on the main looper, so the looper must run before the result
        // is read.
        idle(0);
        return dialled[0];
    }

    @Test
    public void secretCodeOpensTheLockOnlyInSecretModeForPro() {
        String code = app().getString(R.string.secret_code);
        // Secret mode alone is not enough: without isPro the code passes through unchanged.
        prefs().edit().putBoolean("isSecretCodeMode", true).apply();
        assertEquals(code, dial(code));
        prefs().edit().putBoolean("isSecretCodeMode", false).putBoolean("isPro", true).apply();
        // Pro alone is not enough either, and no screen is started.
        assertEquals(code, dial(code));
        assertNull(shadowOf(app()).getNextStartedActivity());
        prefs().edit().putBoolean("isSecretCodeMode", true).apply();
        // With both flags on, any other number still passes through and starts nothing.
        assertEquals("5551234", dial("5551234"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Only the code with both flags set has its result nulled, which cancels the call, and
        // starts the lock screen.
        assertNull(dial(code));
        assertEquals(PasscodeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static UrlHandler openLink() {
        // BROWSABLE is added so the link resolves the way a browser would resolve it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("photovideoapplocker://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app().getPackageManager().resolveActivity(link, 0);
        // Checks that the manifest routes the link to UrlHandler before starting it.
        assertEquals(UrlHandler.class.getName(), handler.activityInfo.name);
        return start(UrlHandler.class, link);
    }

    @Test
    public void linkShowsTheProToastWithoutPro() {
        UrlHandler handler = openLink();
        assertEquals(app().getString(R.string.this_is_pro_feature), ShadowToast.getTextOfLatestToast());
        // Without isPro the handler only shows the toast and finishes, starting nothing.
        assertTrue(handler.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void linkOpensTheLockForPro() {
        prefs().edit().putBoolean("isPro", true).apply();
        // With isPro it still finishes, but hands over to the lock screen.
        assertTrue(openLink().isFinishing());
        next(PasscodeActivity.class);
    }
}
