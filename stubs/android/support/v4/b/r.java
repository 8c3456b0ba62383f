// support-v4's FragmentManager under the name the app calls.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class r {
    private final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    public w a() {
        return new w(manager.beginTransaction());
    }
}
