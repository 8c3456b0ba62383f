/*
 * Static helpers for the app: a connectivity check, a share intent inviting others to the app's
 * store page, the installed version code and a check against a required version, and Base64 AES
 * decryption of a string.
 */
package rentenia.indiachat.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import rentenia.indiachat.R;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which reads as offline rather than failing.
        return info != null && info.isConnected();
    }

    public static Intent getInviteIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Chat with strangers on " + context.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return intent;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as version 0, so isUpdateRequired is then true for any
            // positive required version.
            return 0;
        }
    }

    /**
     * True only when the installed code is strictly lower: installed 5 with required 7 gives true,
     * 7 with 7 gives false.
     */
    public static boolean isUpdateRequired(Context context, long versionCode) {
        return getVersionCode(context) < versionCode;
    }

    /**
     * Decrypts Base64 AES data with the bytes of the key (the ANDROID_ID) as the AES key.
     */
    public static String decrypt(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        // The key's UTF-8 bytes must be a valid AES key length, such as 16 bytes for a
        // 16-character ASCII id, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }
}
