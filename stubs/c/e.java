// OkHttp's Call under the name the app calls.
package c;

import java.io.IOException;

public class e {
    final okhttp3.Call r;
    e(okhttp3.Call r) { this.r = r; }
    public ac a() throws IOException { return new ac(r.execute()); }
}
