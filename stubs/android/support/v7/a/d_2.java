// appcompat-v7's AppCompatActivity under the name the app calls.
package android.support.v7.a;

import android.support.v4.b.r;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class d_2 extends AppCompatActivity {
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public r e() {
        return new r(getSupportFragmentManager());
    }

    public a_2 f() {
        return new a_2(getSupportActionBar());
    }
}
