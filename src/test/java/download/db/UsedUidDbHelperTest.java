/*
 * Opens UsedUidDbHelper's writable database and inserts two rows into its used_uid table, with
 * times 100 and 200. It reads them back ordered by time descending and expects both rows, with the
 * later-timed u2 first. The database and cursor are closed at the end.
 */
package download.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsedUidDbHelperTest {

    @Test
    public void storesUidsAndReadsNewestFirst() {
        SQLiteDatabase db = new UsedUidDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String uid : new String[]{"u1", "u2"}) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("time", uid.equals("u1") ? 100L : 200L);
            db.insert("used_uid", null, values);
        }
        Cursor cursor = db.rawQuery("select uid from used_uid order by time desc;", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("u2", cursor.getString(0));
        cursor.close();
        db.close();
    }
}
