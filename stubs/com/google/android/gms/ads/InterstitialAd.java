// Stand-in for InterstitialAd: there is no ad network; loading always succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // There is nothing to put on the screen: showing logs the ad and uses it up.
    public void show() {
        Log.i("InterstitialAd", "shown");
        // Never calls onAdClosed, unlike a real ad once it is dismissed.
        loaded = false;
    }
}
