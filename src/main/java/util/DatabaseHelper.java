package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Earlier searches, offered as autocomplete suggestions. Each row has four text columns: 0 the
 * reference number, 1 the feeder code, 2 the feeder or city name, 3 spare; unused ones hold "0".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "saved_searches";

    public DatabaseHelper(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which changes nothing, so the old table
        // would stay as it is.
        super(context, "searches.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ref_no TEXT, feeder_code TEXT, name TEXT, spare TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getSavedSearches(SQLiteDatabase db) {
        // The column order here fixes the cursor indices 0 to 3 that the class comment names.
        return db.query(TABLE, new String[]{"ref_no", "feeder_code", "name", "spare"}, null, null, null, null, null);
    }

    /**
     * The table has no unique key, so saving the same search twice stores two rows. The caller
     * supplies a writable db.
     */
    public void saveSearch(String refNo, String feederCode, String name, String spare, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ref_no", refNo);
        values.put("feeder_code", feederCode);
        values.put("name", name);
        values.put("spare", spare);
        db.insert(TABLE, null, values);
    }
}
