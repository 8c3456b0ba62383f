/*
 * Opens the app's SQLite file chat.db at schema version 1 and creates the single message table the
 * first time that file is opened.
 */
package rentenia.indiachat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // A null factory means the default cursor implementation is used.
        this(context, "chat.db", null, 1);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id autoincrements from 1, media_status starts at 0, and SQLite fills timestamp with the
        // current UTC time, which ConversationDao converts to local time when reading.
        String sql = "CREATE TABLE IF NOT EXISTS table_conversation("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "message_type INTEGER," +
                "message TEXT," +
                "is_from INTEGER," +
                "read_status INTEGER," +
                "media_status INTEGER DEFAULT 0," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
