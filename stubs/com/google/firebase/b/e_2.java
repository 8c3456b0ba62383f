// Stand-in for FirebaseRemoteConfigSettings (and its Builder); carries no settings.
package com.google.firebase.b;

public class e_2 {
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
