/*
 * Binds one cursor row at a time into ChatAdapter views and checks what the row shows. The bind
 * helper appends a row to a shared MatrixCursor, builds a fresh adapter over it, creates a holder
 * with a throwaway parent and binds only the newest row. Text and icon helpers then read that
 * holder's views.
 */
package rentenia.indiachat.adapter;

import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rentenia.indiachat.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {
    /**
     * The column order must match the values bind puts in each row.
     */
    private final MatrixCursor rows = new MatrixCursor(new String[]{"_id", "message_type", "message", "is_from", "read_status", "media_status", "timestamp"});

    private View bind(int type, String message, int isFrom, int readStatus, int mediaStatus, String timestamp) {
        // Rows accumulate within one test, so the id is one more than the rows so far and each
        // call binds a new last row.
        rows.addRow(new Object[]{rows.getCount() + 1, type, message, isFrom, readStatus, mediaStatus, timestamp});
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), rows, null);
        // A bare FrameLayout serves as the parent, and view type 0 is passed for every row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, rows.getCount() - 1);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Reads the resource id the status icon's drawable was built from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status_right)).getDrawable()).getCreatedFromResId();
    }

    /** Times show in 12-hour form, noon and midnight as 00 (Calendar.HOUR); an unreadable one shows nothing. */
    @Test
    public void times() {
        // 14:07 gives hour 2 and PM, so the own-side timestamp reads "02:07 PM".
        assertEquals("02:07 PM", text(bind(0, "a", 0, 0, 0, "2020-01-05 14:07:00"), R.id.tv_timestamp_right));
        // is_from 1 puts the time on the left; 00:05 has hour 0, hence "00:05 AM".
        assertEquals("00:05 AM", text(bind(0, "a", 1, 0, 0, "2020-01-05 00:05:00"), R.id.tv_timestamp_left));
        // At 12:30 the 12-hour field is 0 with PM, so noon reads "00:30 PM".
        assertEquals("00:30 PM", text(bind(0, "a", 0, 0, 0, "2020-01-05 12:30:00"), R.id.tv_timestamp_right));
        assertEquals("", text(bind(0, "a", 0, 0, 0, "yesterday"), R.id.tv_timestamp_right));
    }

    /** Own rows: the read status icons and the upload states; a stranger's picture without a name waits. */
    @Test
    public void rowStates() {
        // is_from 0 is an own message: read_status 0, 1 and 2 give the pending, sent and read
        // icons, and the left side is hidden.
        View pending = bind(0, "hi", 0, 0, 0, "2020-01-05 14:07:00");
        assertEquals(R.drawable.ic_msg_pending, icon(pending));
        assertEquals(View.GONE, pending.findViewById(R.id.lay_left).getVisibility());
        assertEquals(R.drawable.ic_msg_sent, icon(bind(0, "hi", 0, 1, 0, "2020-01-05 14:07:00")));
        assertEquals(R.drawable.ic_msg_read, icon(bind(0, "hi", 0, 2, 0, "2020-01-05 14:07:00")));

        // Type 1 with media_status 0 is uploading: a progress bar shows, with no retry button and
        // no camera mark; the file path does not exist.
        View uploading = bind(1, "/no/such.jpg", 0, 0, 0, "2020-01-05 14:07:00");
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.pb_iv_right).getVisibility());
        assertEquals(View.GONE, uploading.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.GONE, uploading.findViewById(R.id.lay_cam_right).getVisibility());
        // Type 2 marks a camera photo; media_status 1 shows the retry button instead of the
        // progress bar.
        View failed = bind(2, "/no/such.jpg", 0, 0, 1, "2020-01-05 14:07:00");
        assertEquals(View.GONE, failed.findViewById(R.id.pb_iv_right).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.lay_cam_right).getVisibility());
        View uploaded = bind(1, "/no/such.jpg", 0, 0, 2, "2020-01-05 14:07:00");
        assertEquals(View.GONE, uploaded.findViewById(R.id.btn_upload).getVisibility());
        // After a finished upload the picture is drawn at full opacity.
        assertEquals(1f, uploaded.findViewById(R.id.iv_right).getAlpha(), 0);

        // A stranger's picture row whose message is still null shows the left progress bar and
        // hides the right side.
        View waiting = bind(1, null, 1, 0, 0, "2020-01-05 14:07:00");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.pb_iv_left).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.lay_right).getVisibility());
    }
}
