/*
 * Reads and writes the cache and logs tables through the shared CacheDatabaseHelper. insertCache
 * stores a result under an md5 with a ttl in seconds, and getCache returns it while it is
 * unexpired. Each such hit appends a row to logs, which CacheLogUploader later reads with getLogs
 * and trims with deleteLogsBefore. Expired cache rows are removed lazily, when a lookup meets one.
 * All timestamps are Unix seconds.
 */
package app.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CacheStore {
    private final CacheDatabaseHelper helper;

    public CacheStore(final Context context) {
        this.helper = CacheDatabaseHelper.getInstance(context);
    }

    /**
     * Fetches the writable database on each call; SQLiteOpenHelper keeps the open connection
     * between calls.
     */
    private void deleteRows(final String table, final String whereClause, final String[] whereArgs) {
        this.helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    private void insertRow(final String table, final ContentValues values) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();

        // Caps each table at 20,000 rows. The count is checked before the insert, so a table
        // holding exactly 20,000 rows rejects the next insert with IllegalStateException.
        final long maxRows = 20_000;
        final long rowCount = DatabaseUtils.queryNumEntries(db, table);
        if (rowCount >= maxRows) {
            throw new IllegalStateException("table too large: " + table + " with size " + rowCount);
        }

        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint error. Inserting an
        // md5 already in cache therefore leaves the existing row and raises nothing here.
        db.insert(table, null, values);
    }

    public void deleteLogsBefore(final long timestamp) {
        // The cutoff is inclusive: rows whose t equals the given timestamp are deleted too.
        this.deleteRows("logs", "t <= ?", new String[]{Long.toString(timestamp)});
    }

    public void insertCache(final String md5, final String packageName, final int category, final String message, final long ttl) {
        // ttl is in seconds; zero or a negative value would expire at once, so such values are
        // refused.
        if (ttl <= 0) {
            throw new IllegalArgumentException("invalid ttl");
        }

        // Seconds since the epoch, the same unit getCache compares against.
        final long timestamp = System.currentTimeMillis() / 1000;

        final ContentValues values = new ContentValues();
        values.put("md5", md5);
        values.put("pkg", packageName);
        values.put("c", category);
        values.put("m", message);
        values.put("t", timestamp);
        values.put("ttl", ttl);
        this.insertRow("cache", values);
    }

    public CacheEntry getCache(final String md5) {
        final long now = System.currentTimeMillis() / 1000;

        try (final Cursor cursor = this.helper.getReadableDatabase().query("cache", new String[]{"_id", "c", "pkg", "m", "t", "ttl"}, "md5 = ?", new String[]{md5}, null, null, null)) {
            // cursor contains the result set from the query
            if (cursor.moveToNext()) {
                final long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("t"));
                final long ttl = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"));
                CacheEntry entry = null;
                // For example, an entry stored at t=1000 with ttl=300 is valid through now=1300
                // and expired at 1301.
                if (timestamp + ttl >= now) {
                    // timestamp + ttl >= now  <=>  timestamp >= now - ttl
                    final int category = cursor.getInt(cursor.getColumnIndexOrThrow("c"));
                    final String message = cursor.getString(cursor.getColumnIndexOrThrow("m"));
                    entry = new CacheEntry(md5, category, message);
                    final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));

                    // A hit is logged with the lookup time rather than the insert time, and
                    // without the ttl, since logs has no such column.
                    final ContentValues values = new ContentValues();
                    values.put("md5", md5);
                    values.put("pkg", packageName);
                    values.put("c", category);
                    values.put("m", message);
                    values.put("t", now);
                    this.insertRow("logs", values);
                } else {
                    // This deletes every expired cache row, not just this one. The CAST makes the
                    // bound string parameter compare as a number.
                    this.deleteRows("cache", "t + ttl < CAST(? AS INTEGER)", new String[]{Long.toString(now)});
                }

                // md5 is UNIQUE in the schema, so a second matching row is treated as a broken
                // invariant.
                if (cursor.moveToNext()) {
                    throw new IllegalStateException("unique constraint violation for " + md5);
                }

                // Null here means the row existed but had expired.
                return entry;
            }
        }

        // no cache entry
        return null;
    }

    public List<LogEntry> getLogs() {
        final String[] columns = {"_id", "md5", "pkg", "c", "m", "t"};
        final SQLiteDatabase db = this.helper.getReadableDatabase();

        final List<LogEntry> logs = new ArrayList<>();
        // Rows are ordered by t ascending, so uploads take the oldest rows first.
        try (final Cursor cursor = db.query("logs", columns, null, null, null, null, "t")) {
            while (cursor.moveToNext()) {
                logs.add(new LogEntry(
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("md5")),
                        cursor.getString(cursor.getColumnIndexOrThrow("pkg")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("c")),
                        cursor.getString(cursor.getColumnIndexOrThrow("m")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("t"))));
            }
        }

        return logs;
    }

    public void clearCache() {
        // Empties only the cache table; logs rows are kept for upload.
        this.deleteRows("cache", null, null);
    }

    /**
     * Lookup result without the timestamp or ttl; callers see only the category and message for
     * the md5.
     */
    public static class CacheEntry {
        public final String md5;
        public final int category;
        public final String message;

        public CacheEntry(final String md5, final int category, final String message) {
            this.md5 = md5;
            this.category = category;
            this.message = message;
        }
    }

    /**
     * One logs row as read by getLogs; the uploader groups rows by md5 and uses timestamp as its
     * cutoff.
     */
    public static class LogEntry {
        public final long rowId;

        public final String md5;
        public final String packageName;
        public final int category;
        public final String message;
        public final long timestamp;

        public LogEntry(final long rowId, final String md5, final String packageName, final int category, final String message, final long timestamp) {
            this.rowId = rowId;
            this.md5 = md5;
            this.packageName = packageName;
            this.category = category;
            this.message = message;
            this.timestamp = timestamp;
        }
    }
}
