// Stand-in for Play services Task: an already finished task.
package com.google.android.gms.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2<T> {
    private final boolean success;

    public b_2(boolean success) {
        this.success = success;
    }

    public boolean a() {
        return success;
    }

    public b_2<T> a(Activity activity, final a_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a(b_2.this);
            }
        });
        return this;
    }
}
