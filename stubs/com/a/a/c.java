// Glide's DrawableTypeRequest under the name the app calls.
package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.a.a.d.d.b.b_2;
import com.a.a.h.a.c_2;
import com.a.a.h.b.g;
import com.a.a.h.b.j;
import com.a.a.h.d_2;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class c<M> {
    final DrawableTypeRequest<M> r; // Glide 3 builders mutate in place
    c(DrawableTypeRequest<M> r) { this.r = r; }
    public c<M> a(int id) { r.placeholder(id); return this; }
    public c<M> a() { r.centerCrop(); return this; }
    public c<M> a(com.a.a.d.b.b_2 s) { r.diskCacheStrategy(DiskCacheStrategy.valueOf(s.name())); return this; }
    public c<M> a(d_2<M, b_2> l) {
        r.listener(new RequestListener<M, GlideDrawable>() {
            @Override public boolean onException(Exception e, M m, Target<GlideDrawable> t, boolean first) {
                return l.a(e, m, new j<>(t), first);
            }
            @Override public boolean onResourceReady(GlideDrawable d, M m, Target<GlideDrawable> t, boolean mem, boolean first) {
                return l.a(new b_2(d), m, new j<>(t), mem, first);
            }
        });
        return this;
    }
    public j<b_2> a(ImageView v) { return new j<>(r.into(v)); }
    public void a(g<Bitmap> t) {
        r.asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> an) { t.a(b, new c_2<>(an)); }
        });
    }
}
