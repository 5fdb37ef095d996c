/*
 * Keeps a SQLite table of account ids, each with a millisecond timestamp, created on first open at
 * schema version 1. saveUid leaves one row per id, stamped with its latest save time.
 */
package download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UsedUidDbHelper extends SQLiteOpenHelper {

    public UsedUidDbHelper(Context context) {
        super(context, "micro_cloud.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table used_uid (_id integer primary key autoincrement," +
                "uid varchar(128)," +
                "time long);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Stores an account this device logged in with as its most recent one, once.
     */
    public void saveUid(String uid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting any old row first means a repeated id gets its time refreshed instead of a
        // second row.
        db.execSQL("delete from used_uid where uid = ?", new Object[]{uid});
        db.execSQL("insert into used_uid (uid, time) values (?, ?)", new Object[]{uid, System.currentTimeMillis()});
        db.close();
    }

}
