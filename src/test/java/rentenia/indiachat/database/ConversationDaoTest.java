/*
 * Exercises ConversationDao against a real SQLite database: inserts, updates by id, reading
 * through getMessages, and deleteAll. The first test also unwraps the returned cursor to see that
 * closing it closes the database under it. The second checks that ids keep growing after the table
 * is emptied.
 */
package rentenia.indiachat.database;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ConversationDaoTest {
    private final ConversationDao dao = ConversationDao.getInstance(RuntimeEnvironment.getApplication());

    /** Rows are stored with their columns and updated by id only; a read cursor releases its database. */
    @Test
    public void insertReadUpdate() {
        // Arguments run message_type, message, is_from, read_status; media_status starts at 0, as
        // assertRow later shows.
        long a = dao.insertMessage(1, "hi", 0, 2);
        long b = dao.insertMessage(2, "img", 1, 0);
        assertTrue(b > a);
        assertEquals(1, dao.updateReadStatus((int) a, 3));
        assertEquals(1, dao.updateMediaStatus(b, 5));
        // An id with no row updates nothing, so both counts are 0.
        assertEquals(0, dao.updateReadStatus(99999, 3) + dao.updateMediaStatus(99999, 3));
        Cursor c = dao.getMessages();
        while (c.moveToNext() && c.getLong(0) != a) ;
        assertRow(c, 1, "hi", 0, 3, 0);
        c.moveToNext();
        assertRow(c, 2, "img", 1, 0, 5);
        // The cursor may be a wrapper, so the SQLiteCursor under it is taken to reach its
        // database.
        Cursor rows = c instanceof CursorWrapper ? ((CursorWrapper) c).getWrappedCursor() : c;
        c.close();
        assertFalse("closing the cursor closes its database", ((SQLiteCursor) rows).getDatabase().isOpen());
    }

    private static void assertRow(Cursor c, Object... row) {
        String[] cols = {"message_type", "message", "is_from", "read_status", "media_status"};
        for (int i = 0; i < cols.length; i++)
            assertEquals(String.valueOf(row[i]), c.getString(c.getColumnIndexOrThrow(cols[i])));
        assertNotNull(c.getString(c.getColumnIndexOrThrow("timestamp")));
    }

    /** deleteAll empties the table and ids are not reused. */
    @Test
    public void deleteAll() {
        long a = dao.insertMessage(1, "x", 0, 0);
        // At least one row, since the singleton's database may hold rows from other tests.
        assertTrue(dao.deleteAll() >= 1);
        Cursor c = dao.getMessages();
        assertEquals(0, c.getCount());
        c.close();
        // A new row's id is larger than the deleted one's, so ids are not handed out again.
        assertTrue(dao.insertMessage(1, "y", 0, 0) > a);
    }
}
