/*
 * Stores package names waiting for upload in a SQLite table named not_uploaded, through a
 * DatabaseHelper opened as "packages" at schema version 2, with this class as its create and
 * upgrade callback. It is a process-wide singleton: init must run before getInstance returns
 * anything but null. PKGNAME is declared unique, so the table holds at most one row per name.
 */
package scan.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bd.android.shared.AppLog;

import database.DatabaseHelper;

import java.util.ArrayList;

public class UploadStore implements DatabaseHelper.Callback {
    private static UploadStore instance;
    private DatabaseHelper dbHelper = null;

    /**
     * Only the first call creates the store; later calls and their contexts are ignored.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new UploadStore(context);
    }

    public static UploadStore getInstance() {
        return instance;
    }

    private UploadStore(Context context) {
        // At version 2, databases created at version 1 go through onUpgrade, which adds the
        // BUNDLEID column.
        dbHelper = new DatabaseHelper(context, "packages", 2, this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        try {
            // SQL errors are logged and not rethrown.
            db.execSQL("CREATE TABLE IF NOT EXISTS not_uploaded(ID INTEGER PRIMARY KEY AUTOINCREMENT,PKGNAME TEXT unique,ISFILE INTEGER, BUNDLEID TEXT)");
        } catch (SQLException es) {
            AppLog.w(null, "SCAN SDK - DBHandler " + es.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the column only when moving from below 2 to 2 or higher; a failed ALTER is logged
        // and the upgrade carries on.
        if (oldVersion < 2 && newVersion >= 2) {
            // add bundleid column
            try {
                db.execSQL("ALTER TABLE not_uploaded ADD BUNDLEID TEXT");
            } catch (SQLException exd) {
                AppLog.w(null, "SCAN SDK - DBHandler " + exd.toString());
            }
        }
    }

    public void insert(String pkgName, int isFile, String bundleId) {
        if (dbHelper == null) {
            return;
        }

        ContentValues uploadData = new ContentValues();
        uploadData.put("PKGNAME", pkgName);
        uploadData.put("ISFILE", isFile);
        uploadData.put("BUNDLEID", bundleId);
        dbHelper.insert("not_uploaded", uploadData);
    }

    public int getPendingCount() {
        // Gives -1 when the query returns no cursor, otherwise the row count.
        int ret = -1;
        Cursor cursor = dbHelper.query("SELECT * FROM not_uploaded", null);
        if (cursor != null){
            ret = cursor.getCount();
            if (ret < 0) ret = -1;
            cursor.close();
        }
        return ret;
    }

    /**
     * String.valueOf turns a null name into the text "null", so such a call deletes a row whose
     * name is literally null.
     */
    public void remove(String pkgName) {
        if (dbHelper == null) {
            return;
        }

        // quotes are doubled so the value stays a single SQL string literal
        dbHelper.delete("not_uploaded", "PKGNAME='" + String.valueOf(pkgName).replace("'", "''") + "'");
    }

    /**
     * Returns null when there is no helper or no cursor, an empty list when the table has no rows,
     * and otherwise one UploadData per row; the column indices are looked up once before the loop.
     */
    public ArrayList<UploadData> getAll() {
        if (dbHelper == null) {
            return null;
        }

        Cursor mCursor = dbHelper.query("SELECT  * FROM not_uploaded", null);
        if (mCursor == null) {
            return null;
        }
        ArrayList<UploadData> dataToUpload = new ArrayList<UploadData>();

        if (mCursor.moveToFirst()) {
            int idx_pkgName = mCursor.getColumnIndex("PKGNAME");
            int idx_isFile = mCursor.getColumnIndex("ISFILE");
            int idx_bundle = mCursor.getColumnIndex("BUNDLEID");

            do {
                UploadData data = new UploadData(
                        mCursor.getString(idx_pkgName),
                        mCursor.getInt(idx_isFile),
                        mCursor.getString(idx_bundle));
                dataToUpload.add(data);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return dataToUpload;
    }
}
