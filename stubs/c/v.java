// OkHttp's MediaType under the name the app calls.
package c;

public class v {
    final okhttp3.MediaType r;
    v(okhttp3.MediaType r) { this.r = r; }
    public static v a(String s) { return new v(okhttp3.MediaType.parse(s)); }
}
