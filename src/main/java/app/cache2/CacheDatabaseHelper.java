/*
 * Process-wide SQLite helper for the cache database, which holds two tables. The cache table has
 * one row per md5, with a ttl per row; the logs table can repeat an md5, each row with its own
 * timestamp. getInstance creates the single helper lazily under the class lock, and CacheStore
 * obtains it through that method.
 */
package app.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CacheDatabaseHelper extends SQLiteOpenHelper {
    private static CacheDatabaseHelper instance;

    private CacheDatabaseHelper(final Context context) {
        super(context, "falx_cache.db", null, 1);
    }

    /**
     * A context is required only on the first call. Later calls ignore the argument, even when it
     * is null, and return the existing helper.
     */
    public static synchronized CacheDatabaseHelper getInstance(final Context context) {
        if (CacheDatabaseHelper.instance == null) {
            if (context == null) {
                throw new NullPointerException("context needed for initialisation but was null");
            }
            CacheDatabaseHelper.instance = new CacheDatabaseHelper(context);
        }
        return CacheDatabaseHelper.instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // md5 is UNIQUE in cache but not in logs, so one cached item can have many log rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY,md5 TEXT UNIQUE,pkg TEXT,c INTEGER,m TEXT,t INTEGER, ttl INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS logs (_id INTEGER PRIMARY KEY,md5 TEXT,pkg TEXT,c INTEGER,m TEXT,t INTEGER)");
    }

    /**
     * This is empty: with the database at version 1 there is no migration step.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Downgrades are routed to the empty onUpgrade, so they leave the tables untouched instead
        // of raising SQLiteOpenHelper's default error.
        this.onUpgrade(db, oldVersion, newVersion);
    }
}
