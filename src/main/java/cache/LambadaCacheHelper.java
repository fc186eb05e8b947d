/*
 * Opens the SQLite file holding one cache table, a row per package with its hashes, certificates,
 * status, timestamp and ttl.
 */
package cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.lantavia.lambada.shared.context.AppContext;

public class LambadaCacheHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lambada_cache.db";
    private static final int DB_VERSION = 2;

    public LambadaCacheHelper(AppContext context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on pkg, md5 and dexMd5 means a plain insert of a row repeating any of these
        // values raises a constraint error.
        String query = "CREATE TABLE cache (_id INTEGER PRIMARY KEY,pkg TEXT UNIQUE,md5 TEXT UNIQUE,dexMd5 TEXT UNIQUE,certs TEXT,s INTEGER,t INTEGER, ttl INTEGER)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so cached rows are discarded and rebuilt rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS cache");
        db.execSQL("CREATE TABLE cache (_id INTEGER PRIMARY KEY,pkg TEXT UNIQUE,md5 TEXT UNIQUE,dexMd5 TEXT UNIQUE,certs TEXT,s INTEGER,t INTEGER, ttl INTEGER)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same drop-and-recreate path.
        onUpgrade(db, oldVersion, newVersion);
    }
}
