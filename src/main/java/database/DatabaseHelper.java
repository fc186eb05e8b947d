package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLite database whose owner creates and upgrades the schema through its Callback.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public interface Callback {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final Callback callback;

    public DatabaseHelper(Context context, String name, int version, Callback callback) {
        super(context, name, null, version);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }

    /** The new row's id, or -1 when it is not inserted (for example a UNIQUE conflict). */
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor query(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    public int delete(String table, String whereClause) {
        return getWritableDatabase().delete(table, whereClause, null);
    }
}
