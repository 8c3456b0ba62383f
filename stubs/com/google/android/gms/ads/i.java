// Stand-in for MobileAds: there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    public static void a(Context context, String appId) {
    }
}
