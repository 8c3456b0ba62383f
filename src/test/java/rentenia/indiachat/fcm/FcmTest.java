/*
 * Drives the Firebase messaging and instance id services in Robolectric and reads the results from
 * the shadow NotificationManager, shared preferences and the log. A data-only push must store
 * must_update_version and post nothing, while a push with a title and body posts notification 1
 * whose tap opens HomeActivity. The image test first uploads a small PNG to the media server as a
 * multipart form, builds the image URL from the returned filename, and then polls the main looper
 * until the notification appears, since the picture is fetched off the test thread. The token test
 * compares the logged line with the current token.
 */
package rentenia.indiachat.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Bitmap;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import okhttp3.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import rentenia.indiachat.view.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FcmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "notification" is the value of Context.NOTIFICATION_SERVICE.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService("notification");
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Data alone is stored with no notification; title/body show one opening HomeActivity. */
    @Test
    public void push() {
        // Only a data map with no title or body, so nothing should be shown.
        service.onMessageReceived(new RemoteMessage("x", Collections.singletonMap("must_update_version", "7"), null, null));
        // The required version is stored as an int in this preferences file.
        assertEquals(7, app.getSharedPreferences("rentenia.indiachat.data", 0).getInt("must_update_version", 0));
        assertNull(shadowOf(nm).getNotification(1));
        service.onMessageReceived(new RemoteMessage("x", null, "Hi", "Body"));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Hi", n.extras.getString("android.title"));
        assertEquals("Body", n.extras.getString("android.text"));
        // The saved intent of the content PendingIntent must target HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** An image_url push shows the downloaded picture in the notification. */
    @Test
    public void pushWithImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is enough for the notification's picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = "https://media-server.example:4000/api/post/";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("messageid", "1")
                .addFormDataPart("post_image", "a.png", RequestBody.create(null, png.toByteArray())).build();
        Response r = new OkHttpClient().newCall(new Request.Builder().url(url + "add").post(body).build()).execute();
        // The server answers with JSON holding the stored file's name, which is appended to the
        // image path.
        url += "image/" + new JSONObject(r.body().string()).getString("filename");
        service.onMessageReceived(new RemoteMessage("x", Collections.singletonMap("image_url", url), "Hi", "Body"));
        // Up to 500 rounds of 20 ms, about ten seconds, running main-looper tasks while waiting.
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(1) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The big picture style stores the bitmap under the picture extra.
        assertNotNull(shadowOf(nm).getNotification(1).extras.getParcelable("android.picture"));
    }

    /** A refreshed instance id token is logged. */
    @Test
    public void tokenRefresh() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The first log entry under the service's tag must carry the token.
        String log = ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg;
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), log);
    }
}
