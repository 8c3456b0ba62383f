// Stand-in for Firebase Remote Config: holds the values the console would publish.
package com.google.firebase.b;

import android.app.AppGlobals;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.c.b_2;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static final Map<String, Object> published = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    // The console's part: only tests or app-start code call this.
    public static void publish(String key, Object value) {
        published.put(key, value);
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(e_2 settings) {
    }

    // Like Firebase, a fetch needs the network: without one the task fails.
    public b_2<Void> a(long cacheSeconds) {
        ConnectivityManager manager = (ConnectivityManager) AppGlobals.getInitialApplication().getSystemService("connectivity");
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) return new b_2<Void>(false);
        fetched.clear();
        fetched.putAll(published);
        return new b_2<Void>(true);
    }

    public boolean b() {
        active.clear();
        active.putAll(fetched);
        return true;
    }

    public long a(String key) {
        Object v = active.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String b(String key) {
        Object v = active.get(key);
        return v == null ? "" : v.toString();
    }
}
