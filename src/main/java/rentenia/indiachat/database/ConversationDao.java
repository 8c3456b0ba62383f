/*
 * Stores and reads chat messages in table_conversation of the SQLite database that DatabaseHelper
 * creates. Each write method opens its own writable connection, performs one insert, update or
 * delete, closes the connection and returns the new row id or the affected-row count. getMessages
 * instead hands the connection's lifetime to the cursor it returns. getInstance lazily creates one
 * shared object, though the public constructor also allows separate ones.
 */
package rentenia.indiachat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

public class ConversationDao {

    private static final String TAG = ConversationDao.class.getSimpleName();

    private static ConversationDao instance = null;
    private static Context context = null;

    public ConversationDao(Context context){
        this.context = context;
    }

    /**
     * A new helper is built on every call, so each operation gets its own connection object.
     */
    private SQLiteDatabase getDatabase(boolean readOnly){
        return readOnly? new DatabaseHelper(context).getReadableDatabase() : new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Creates the shared instance on the first call only; later calls ignore their Context
     * argument.
     */
    public static ConversationDao getInstance(Context context){
        if (instance == null){
            instance = new ConversationDao(context);
        }
        return instance;
    }

    public long updateReadStatus(int messageId, int status){
        SQLiteDatabase db = getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("read_status", status);

        // Returns the number of rows changed, which is 0 when no row has that _id.
        long result = db.update("table_conversation", values, "_id=?", new String[]{String.valueOf(messageId)});
        db.close();
        return result;
    }

    public long insertMessage(int messageType, String message, int isFrom, int readStatus){
        SQLiteDatabase db = getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("message_type", messageType);
        values.put("message", message);
        values.put("is_from", isFrom);
        values.put("read_status", readStatus);

        // insert returns the new row's _id, or -1 on failure; media_status and timestamp take
        // their column defaults.
        long result = db.insert("table_conversation", null, values);
        db.close();
        return result;
    }

    public long updateMediaStatus(long messageId, int status){
        SQLiteDatabase db = getDatabase(false);
        ContentValues values = new ContentValues();
        values.put("media_status", status);

        long result = db.update("table_conversation", values, "_id=?", new String[]{String.valueOf(messageId)});
        db.close();
        return result;
    }

    /**
     * The database stays open while the caller reads the returned cursor; closing the cursor closes
     * it. The timestamp is converted from stored UTC to device local time.
     */
    public Cursor getMessages(){
        final SQLiteDatabase db = getDatabase(false);
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("select  _id, message_type, message, is_from, read_status, media_status, datetime(timestamp, 'localtime')  as timestamp from table_conversation", null);
        return new CursorWrapper(cursor){
            @Override
            public void close(){
                super.close();
                db.close();
            }
        };
    }

    public long deleteAll(){
        SQLiteDatabase db = getDatabase(false);
        // A null where clause deletes every row, and the count of deleted rows is returned.
        long result = db.delete("table_conversation", null, null);
        db.close();
        return result;
    }

}
