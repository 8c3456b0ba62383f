package rentenia.indiachat.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.b.af;
import android.util.Log;

import com.a.a.e_2;
import com.a.a.h.a.c_2;
import com.a.a.h.b.g;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.view.HomeActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Handles an incoming push; only a notification payload shows an alert.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "From: " + remoteMessage.a());

        boolean hasImage = false;

        if (remoteMessage.getData().size() > 0) {
            Log.i("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            if (data != null) {
                if (data.containsKey("must_update_version")) {
                    // A value that is not an integer throws NumberFormatException here and ends
                    // handling of this message.
                    int must_update_version = Integer.valueOf(data.get("must_update_version"));
                    AppClass.chatDatabase.setMustUpdateVersion(must_update_version);
                }

                // An image_url only takes effect when the message also carries a notification
                // payload.
                if (data.containsKey("image_url")) {
                    hasImage = true;
                }
            }
        }

        // Data-only messages end here with no notification.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().b());
            String title = remoteMessage.getNotification().a();
            String body = remoteMessage.getNotification().b();
            if (hasImage) {
                loadImageAndNotify(title, body, remoteMessage.getData());
            } else {
                showNotification(title, body, null);
            }
        }
    }

    /**
     * The image load is posted to the main looper so it starts on the main thread. The
     * notification only appears if the target receives a bitmap, so a failed load shows nothing.
     */
    private void loadImageAndNotify(final String title, final String body, final Map<String, String> data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationImageTarget target = new NotificationImageTarget(title, body);
                e_2.b(getApplicationContext()).a(data.get("image_url")).a(target);
            }
        });
    }

    private void showNotification(String title, String body, Bitmap image) {
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The style stays null when there is no image, giving a plain text notification.
        af.b_2 style = null;
        if (image != null) {
            style = new af.b_2().a(body).a(image);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        af.d_2 notificationBuilder = new af.d_2(this)
                .a(R.mipmap.ic_launcher)
                .a(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .a(title)
                .b(body)
                .a(style)
                .a(true)
                .a(defaultSoundUri)
                .a(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is fixed, so each new notification replaces the one shown before.
        notificationManager.notify(1, notificationBuilder.a());
    }

    /**
     * Builds the notification when the bitmap is delivered.
     */
    private class NotificationImageTarget extends g<Bitmap> {

        String title;
        String body;

        public NotificationImageTarget(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public void a(Bitmap resource, c_2<? super Bitmap> transition) {
            showNotification(this.title, this.body, resource);
        }
    }

}
