// OkHttp's OkHttpClient under the name the app calls.
package c;

import java.util.concurrent.TimeUnit;

public class x {
    final okhttp3.OkHttpClient r;
    x(okhttp3.OkHttpClient r) { this.r = r; }
    public e a(aa q) { return new e(r.newCall(q.r)); }

    public static class a_2 {
        final okhttp3.OkHttpClient.Builder k = new okhttp3.OkHttpClient.Builder();
        public a_2 a(long t, TimeUnit u) { k.connectTimeout(t, u); return this; }
        public a_2 b(long t, TimeUnit u) { k.readTimeout(t, u); return this; }
        public x a() { return new x(k.build()); }
    }
}
