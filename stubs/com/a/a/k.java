// Glide's RequestManager under the name the app calls.
package com.a.a;

import java.io.File;

public class k {
    final com.bumptech.glide.RequestManager r;
    k(com.bumptech.glide.RequestManager r) { this.r = r; }
    public c<String> a(String url) { return new c<>(r.load(url)); }
    public c<File> a(File f) { return new c<>(r.load(f)); }
}
