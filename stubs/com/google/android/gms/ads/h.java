// Stand-in for InterstitialAd: there is no ad network; loading always succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class h {
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) listener.a();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    // There is nothing to put on the screen: showing logs the ad and uses it up.
    public void b() {
        Log.i("InterstitialAd", "shown");
        loaded = false;
    }
}
