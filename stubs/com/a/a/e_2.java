// Glide's Glide under the name the app calls.
package com.a.a;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import com.bumptech.glide.Glide;

public class e_2 {
    public static k a(FragmentActivity a) { return new k(Glide.with(a)); }
    public static k b(Context c) { return new k(Glide.with(c)); }
}
