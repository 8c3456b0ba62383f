/*
 * Handles incoming Firebase Cloud Messaging pushes. Data fields can record a forced-update version
 * in the shared preferences and mark that an image should accompany the notification. When the
 * push carries a notification part, its title and body are shown as a system notification that
 * opens HomeActivity. If the data held an image_url, Glide downloads the image first, and the
 * notification is posted in big-picture style once the bitmap arrives. Every notification uses id
 * 1, so a new one replaces the one shown before.
 */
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
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.view.HomeActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        boolean hasImage = false;

        // Data fields are read before the notification part, so hasImage is already set when the
        // code decides how to notify.
        if (remoteMessage.getData().size() > 0) {
            Log.i("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            if (data != null) {
                if (data.containsKey("must_update_version")) {
                    // Integer.valueOf throws NumberFormatException if the value is not a decimal
                    // integer.
                    int must_update_version = Integer.valueOf(data.get("must_update_version"));
                    AppClass.preferenceStore.setMustUpdateVersion(must_update_version);
                }

                if (data.containsKey("image_url")) {
                    hasImage = true;
                }
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            if (hasImage) {
                loadImageAndNotify(title, body, remoteMessage.getData());
            } else {
                showNotification(title, body, null);
            }
        }
    }

    private void loadImageAndNotify(final String title, final String body, final Map<String, String> data) {
        // Glide's into must be called on the main thread, while onMessageReceived runs on a
        // background thread, so the load is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationImageTarget target = new NotificationImageTarget(title, body);
                Glide.with(getApplicationContext()).load(data.get("image_url")).asBitmap().into(target);
            }
        });
    }

    private void showNotification(String title, String body, Bitmap image) {
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Without an image the style stays null, and setStyle(null) keeps the standard text
        // layout.
        NotificationCompat.BigPictureStyle style = null;
        if (image != null) {
            style = new NotificationCompat.BigPictureStyle().setSummaryText(body).bigPicture(image);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Glide calls onResourceReady on the main thread after decoding the bitmap; if the download
     * fails, this target receives nothing and no notification is shown.
     */
    private class NotificationImageTarget extends SimpleTarget<Bitmap> {

        String title;
        String body;

        public NotificationImageTarget(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            showNotification(this.title, this.body, resource);
        }
    }

}
