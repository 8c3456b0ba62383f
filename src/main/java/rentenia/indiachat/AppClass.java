/*
 * Application subclass that, on creation, stores the application context and a PreferenceStore
 * built from it in static fields for app-wide access.
 */
package rentenia.indiachat;

import android.app.Application;
import android.content.Context;

import rentenia.indiachat.data.PreferenceStore;

public class AppClass extends Application {
    public static Context appContext;
    public static PreferenceStore preferenceStore;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        preferenceStore = new PreferenceStore(appContext);
    }
}
