// OkHttp's Response under the name the app calls.
package c;

public class ac {
    final okhttp3.Response r;
    ac(okhttp3.Response r) { this.r = r; }
    public boolean c() { return r.isSuccessful(); }
    public s f() { return new s(r.headers()); }
    public ad g() { return new ad(r.body()); }
    public void close() { r.close(); }
    @Override public String toString() { return r.toString(); }
}
