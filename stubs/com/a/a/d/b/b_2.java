// Glide's DiskCacheStrategy under the name the app calls.
package com.a.a.d.b;

public enum b_2 { ALL }
