// Glide's SimpleTarget under the name the app calls.
package com.a.a.h.b;

import com.a.a.h.a.c_2;

public abstract class g<Z> {
    public abstract void a(Z resource, c_2<? super Z> glideAnimation);
}
