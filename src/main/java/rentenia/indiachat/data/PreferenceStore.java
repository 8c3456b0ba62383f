/*
 * Wraps one private SharedPreferences file holding an auth token, a forced-update version and
 * rating-prompt state (a refusal count plus never/finished flags). Each setter opens a fresh
 * editor and calls apply, so getters see the new value at once while the disk write happens later.
 * Getters fall back to null, 0 or false when a key was never set.
 */
package rentenia.indiachat.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static final String TAG = PreferenceStore.class.getSimpleName();

    /**
     * The file name is the package name, so every PreferenceStore in the process reads and writes
     * the same file.
     */
    private static final String prefsName = PreferenceStore.class.getPackage().getName();

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getAuthToken() {
        return prefs.getString("auth_token", null);
    }

    public void setMustUpdateVersion(int version) {
        editor = prefs.edit();
        editor.putInt("must_update_version", version);
        editor.apply();
    }

    public void setAuthToken(String authToken) {
        editor = prefs.edit();
        editor.putString("auth_token", authToken);
        editor.apply();
    }

    public void setRateNever(boolean rateNever) {
        editor = prefs.edit();
        editor.putBoolean("rate_never", rateNever);
        editor.apply();
    }

    /**
     * Returns 0 until setNoCount has stored a value.
     */
    public int getNoCount() {
        return prefs.getInt("no_count", 0);
    }

    public void setNoCount(int noCount) {
        editor = prefs.edit();
        editor.putInt("no_count", noCount);
        editor.apply();
    }

    public void setRateFinished(boolean rateFinished) {
        editor = prefs.edit();
        editor.putBoolean("rate_finished", rateFinished);
        editor.apply();
    }

    public boolean isRateNever() {
        return prefs.getBoolean("rate_never", false);
    }

    public boolean isRateFinished() {
        return prefs.getBoolean("rate_finished", false);
    }
}
