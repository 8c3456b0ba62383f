// Glide's GlideDrawable under the name the app calls.
package com.a.a.d.d.b;

public class b_2 {
    public final com.bumptech.glide.load.resource.drawable.GlideDrawable r;
    public b_2(com.bumptech.glide.load.resource.drawable.GlideDrawable r) { this.r = r; }
}
