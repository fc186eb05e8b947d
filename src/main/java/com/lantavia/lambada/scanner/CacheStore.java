/*
 * Keeps one row per package in the SQLite table "cache", using the writable database that
 * LambadaCacheHelper opens once in the constructor. Each row holds the package, two digests, a
 * certificate list, an action code, a timestamp and a ttl. loadEntries reads every row into
 * CacheEntry objects and deletes rows for packages that DeviceState reports as not installed,
 * while insertEntry, deleteEntry and deleteAll write rows. Certificates are stored as one
 * comma-joined string and split again on load. Every method is synchronized on the instance, so
 * calls from different threads run one after another.
 */
package com.lantavia.lambada.scanner;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.DeviceState;
import cache.CacheEntry;
import cache.LambadaCacheHelper;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.ArrayList;

public class CacheStore {
    private final AppContext context;
    private final SQLiteDatabase database;
    private final DeviceState environment;

    public CacheStore(AppContext context) {
        this.context = context;

        LambadaCacheHelper helper = new LambadaCacheHelper(context);
        database = helper.getWritableDatabase();
        environment = DeviceState.getInstance();
    }

    public synchronized ArrayList<CacheEntry> loadEntries() {
        ArrayList<CacheEntry> cacheEntries = new ArrayList<>();

        long currentTime = System.currentTimeMillis() / 1000L;
        String table = "cache";
        // All-null arguments select every column of every row, with no filter or ordering.
        Cursor cursor = database.query(table, null, null, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("t"));
                long ttl = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"));
                String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));

                // A row whose package is no longer installed is removed from the table and left
                // out of the result.
                if (!environment.isPackageInstalled(pkg)) {
                    database.delete("cache", "pkg = ?", new String[]{pkg});
                    continue;
                }

                int action = cursor.getInt(cursor.getColumnIndexOrThrow("s"));
                String md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
                String dexMd5 = cursor.getString(cursor.getColumnIndexOrThrow("dexMd5"));
                String strCerts = cursor.getString(cursor.getColumnIndexOrThrow("certs"));
                // A null column stays null rather than becoming an empty array; for example "a,b"
                // becomes {"a", "b"}.
                String[] certs = strCerts != null ? strCerts.split(",") : null;

                CacheEntry entry = new CacheEntry(pkg, md5, dexMd5, certs, action, timestamp, ttl);
                cacheEntries.add(entry);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return cacheEntries;
    }

    /**
     * The returned entry is built from the arguments, not read back from the table.
     */
    synchronized CacheEntry insertEntry(String pkg, String md5, String dexMd5, String[] certs, int action, long timestamp,
                                        long ttl) {
        ContentValues values = new ContentValues();

        values.put("pkg", pkg);
        values.put("md5", md5);
        values.put("dexMd5", dexMd5);
        String strCerts = certs != null ? TextUtils.join(",", certs) : null;
        values.put("certs", strCerts);
        values.put("s", action);
        values.put("t", timestamp);
        values.put("ttl", ttl);

        // replace inserts the row, or overwrites an existing row that conflicts with it on a
        // unique constraint of the table.
        database.replace("cache", null, values);

        CacheEntry entry = new CacheEntry(pkg, md5, dexMd5, certs, action, timestamp, ttl);
        return entry;
    }

    public synchronized void deleteEntry(String pkg) {
        database.delete("cache", "pkg = ?", new String[]{pkg});
    }

    public synchronized void deleteAll() {
        database.delete("cache", null, null);
    }
}
