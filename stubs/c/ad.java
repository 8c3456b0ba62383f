// OkHttp's ResponseBody under the name the app calls.
package c;

import java.io.IOException;

public class ad {
    final okhttp3.ResponseBody r;
    ad(okhttp3.ResponseBody r) { this.r = r; }
    public String e() throws IOException { return r.string(); }
}
