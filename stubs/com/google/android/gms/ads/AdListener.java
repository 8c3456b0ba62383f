// Stand-in for AdListener.
package com.google.android.gms.ads;

/**
 * Has no failure callback, unlike the real AdListener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
