// Stand-in for Play services Task: an already finished task.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final boolean success;

    public Task(boolean success) {
        this.success = success;
    }

    public boolean isSuccessful() {
        return success;
    }

    /**
     * The activity argument is ignored, whereas Play services removes an activity-scoped listener
     * when that activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
