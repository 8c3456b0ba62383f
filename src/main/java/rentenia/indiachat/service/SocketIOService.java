/*
 * Declares an Android Service whose onBind throws UnsupportedOperationException, so any attempt to
 * bind to it fails.
 */
package rentenia.indiachat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SocketIOService extends Service {
    public SocketIOService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
