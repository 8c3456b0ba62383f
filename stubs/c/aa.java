// OkHttp's Request under the name the app calls.
package c;

public class aa {
    final okhttp3.Request r;
    aa(okhttp3.Request r) { this.r = r; }

    public static class a_2 {
        final okhttp3.Request.Builder k = new okhttp3.Request.Builder();
        public a_2 a(String url) { k.url(url); return this; }
        public a_2 a(ab body) { k.post(body.r); return this; }
        public aa a() { return new aa(k.build()); }
    }
}
