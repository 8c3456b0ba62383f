// support-v4's FragmentTransaction under the name the app calls.
package android.support.v4.b;

import android.support.v4.app.FragmentTransaction;

public class w {
    final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public w a(int containerId, m fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public w a(android.support.v4.app.Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    public int a() {
        return transaction.commit();
    }

    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
