// appcompat-v7's ActionBar under a short name, as d_2.f() hands it out.
package android.support.v7.a;

import android.support.v7.app.ActionBar;

public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }
}
