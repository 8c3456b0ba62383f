// OkHttp's MultipartBody under the name the app calls.
package c;

public class w extends ab {
    w(okhttp3.MultipartBody r) { super(r); }

    public static class a_2 {
        final okhttp3.MultipartBody.Builder k = new okhttp3.MultipartBody.Builder();
        public a_2 a(v type) { k.setType(type.r); return this; }
        public a_2 a(String name, String value) { k.addFormDataPart(name, value); return this; }
        public a_2 a(String name, String file, ab body) { k.addFormDataPart(name, file, body.r); return this; }
        public w a() { return new w(k.build()); }
    }
}
