// Stand-in for Firebase Remote Config: holds the values the console would publish.
package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, Object> published = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    // The console's part: only tests or app-start code call this.
    public static void publish(String key, Object value) {
        published.put(key, value);
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    // Like Firebase, a fetch needs the network: without one the task fails.
    public Task<Void> fetch(long cacheSeconds) {
        ConnectivityManager manager = (ConnectivityManager) AppGlobals.getInitialApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) return new Task<Void>(false);
        // cacheSeconds is ignored: each connected fetch re-copies the published values, whereas
        // Firebase may reuse a fetch younger than that.
        fetched.clear();
        fetched.putAll(published);
        return new Task<Void>(true);
    }

    public boolean activateFetched() {
        active.clear();
        active.putAll(fetched);
        // Always true here, where Firebase returns false when there is no new fetched config to
        // activate.
        return true;
    }

    public long getLong(String key) {
        Object v = active.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        Object v = active.get(key);
        return v == null ? "" : v.toString();
    }
}
