// OkHttp's Headers under the name the app calls.
package c;

public class s {
    final okhttp3.Headers r;
    s(okhttp3.Headers r) { this.r = r; }
    public int a() { return r.size(); }
    public String a(int i) { return r.name(i); }
    public String b(int i) { return r.value(i); }
}
