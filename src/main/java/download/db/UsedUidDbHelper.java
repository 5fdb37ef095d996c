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
        // Schema version 1 is passed to the constructor. onUpgrade is empty, so databases that
        // already exist keep this table exactly as first created.
        db.execSQL("create table used_uid (_id integer primary key autoincrement," +
                "uid varchar(128)," +
                "time long);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
