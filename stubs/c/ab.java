// OkHttp's RequestBody under the name the app calls.
package c;

import java.io.File;

public class ab {
    final okhttp3.RequestBody r;
    ab(okhttp3.RequestBody r) { this.r = r; }
    public static ab a(v type, File f) { return new ab(okhttp3.RequestBody.create(type.r, f)); }
}
