// OkHttp's FormBody under the name the app calls.
package c;

public class q extends ab {
    q(okhttp3.FormBody r) { super(r); }

    public static class a_2 {
        final okhttp3.FormBody.Builder k = new okhttp3.FormBody.Builder();
        public a_2 a(String name, String value) { k.add(name, value); return this; }
        public q a() { return new q(k.build()); }
    }
}
