/*
 * Robolectric tests that drive InitActivity through its start, invite and forced-update paths.
 * Each test first publishes a must_update_version_code value to the stubbed Remote Config and
 * builds the activity. It then drains the main looper so posted work runs, such as the stubbed
 * Task's completion callbacks, and clicks are drained the same way. Network loss is simulated by
 * clearing the shadow ConnectivityManager's active network, which makes the stubbed fetch fail.
 * Started activities are read back from the shadow's queue.
 */
package rentenia.indiachat.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rentenia.indiachat.*;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    private static final String STORE = "://play.google.com/store/apps/details?id=rentenia.indiachat";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The value is published before setup because the stubbed Remote Config copies published
     * values only when a fetch happens, and the idle afterwards lets the posted fetch result reach
     * the activity.
     */
    private InitActivity start(long mustUpdate) {
        FirebaseRemoteConfig.publish("must_update_version_code", mustUpdate);
        InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A null active network makes the stubbed fetch return a failed task and, as the tests expect,
     * makes Start show the network toast.
     */
    private void netOff() {
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls report two separate
     * starts; with nothing started it gives null, and getComponent then throws.
     */
    private static String started(InitActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Without a token, Start signs in with the ANDROID_ID and opens HomeActivity. */
    @Test
    public void startSignsIn() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        InitActivity a = start(0);
        View b = a.findViewById(R.id.btn_start);
        b.performClick();
        // These checks run right after the click, before any idle: the button is already disabled
        // and dimmed to half alpha while sign-in is pending.
        assertFalse(b.isEnabled());
        assertEquals(0.5f, b.getAlpha(), 0);
        // Polls up to 500 times at 20 ms, about 10 seconds, because sign-in completes
        // asynchronously and idling alone does not wait for it; each pass idles so a posted result
        // can re-enable the button.
        for (int i = 0; i < 500 && !b.isEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(AppClass.preferenceStore.getAuthToken());
        assertEquals(1f, b.getAlpha(), 0);
        assertEquals(HomeActivity.class.getName(), started(a));
    }

    /** A kept token opens HomeActivity at once; no network gives a toast. */
    @Test
    public void startWithTokenOrWithoutNetwork() {
        // A stored token makes Start skip sign-in.
        AppClass.preferenceStore.setAuthToken("t");
        InitActivity a = start(0);
        click(a.findViewById(R.id.btn_start));
        assertEquals(HomeActivity.class.getName(), started(a));
        // The same activity is reused with the token still stored, so the toast and the empty
        // start queue show that the network check comes before the token shortcut.
        netOff();
        click(a.findViewById(R.id.btn_start));
        assertEquals("Oops! Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Invite shares a text naming the app's store page. */
    @Test
    public void invite() {
        InitActivity a = start(0);
        click(a.findViewById(R.id.btn_invite));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        // Only the https form of the store page is checked, as a substring of the shared text.
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("https" + STORE));
    }

    /** A newer version forces the dialog; Update Now opens the store (web without market); Later closes. */
    @Test
    public void forcedUpdate() {
        // Publishing 2 forces the dialog, while the last test shows that 1 brings none.
        InitActivity a = start(2);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You must update App.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Activity checks are off by default, so the market intent starts even with nothing to
        // resolve it.
        assertEquals("market://details?id=rentenia.indiachat", shadowOf(a).getNextStartedActivity().getDataString());
        // Registering a handler for the https page only and then turning on activity checks leaves
        // the market URI unresolvable, so the second click must fall back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https" + STORE)), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https" + STORE, shadowOf(a).getNextStartedActivity().getDataString());
        // Update Now leaves the activity open; only Later finishes it.
        assertFalse(a.isFinishing());
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(a.isFinishing());
    }

    /** No dialog at our own version; a failed fetch (no network) closes. */
    @Test
    public void noUpdateAtOurVersionAndFinishWithoutNetwork() {
        assertFalse(start(1).isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        netOff();
        // With the network off the fetch fails, and the activity finishes even though version 2
        // would otherwise force the dialog.
        assertTrue(start(2).isFinishing());
    }
}
