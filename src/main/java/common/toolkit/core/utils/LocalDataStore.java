package common.toolkit.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A small SQLite store of id and value records. save replaces a record of the same id.
 */
public class LocalDataStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "localDataStore.db";
    private static final String TABLE_ITEMS = "items";

    public LocalDataStore(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (id INTEGER PRIMARY KEY, value TEXT)");
    }

    /** There is one version of the schema so far. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(StoredItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("value", item.getValue());
        getWritableDatabase().insertWithOnConflict(TABLE_ITEMS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The record of that id, or null when there is none.
     */
    public StoredItem find(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_ITEMS, new String[]{"id", "value"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? new StoredItem(cursor.getInt(0), cursor.getString(1)) : null;
        }
    }
}
