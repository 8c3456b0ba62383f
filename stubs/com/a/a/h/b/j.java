// Glide's Target under the name the app calls.
package com.a.a.h.b;

public class j<R> {
    public final com.bumptech.glide.request.target.Target<?> r;
    public j(com.bumptech.glide.request.target.Target<?> r) { this.r = r; }
}
