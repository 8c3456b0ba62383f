// support-v4's NotificationCompat (BigPictureStyle and Builder) under the names the app calls.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class af {
    public static class b_2 {
        final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

        public b_2 a(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }

        public b_2 a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }

    public static class d_2 {
        private final NotificationCompat.Builder builder;

        public d_2(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        public d_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d_2 a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public d_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d_2 a(b_2 style) {
            builder.setStyle(style == null ? null : style.style);
            return this;
        }

        public d_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d_2 a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public d_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
