// Stand-in for AdListener: a() onAdLoaded, c() onAdClosed.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void c() {
    }
}
