// Glide's GlideAnimation under the name the app calls.
package com.a.a.h.a;

public class c_2<R> {
    public final com.bumptech.glide.request.animation.GlideAnimation<?> r;
    public c_2(com.bumptech.glide.request.animation.GlideAnimation<?> r) { this.r = r; }
}
