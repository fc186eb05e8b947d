/*
 * Stores per-package foreground stats in two tables of the same shape, short-term and long-term,
 * keyed by pkn, plus one JSON payload per stats type in a third table. One shared instance opens a
 * writable SQLiteDatabase in its constructor, and every query and write on it runs inside the
 * static lock. Saving is an upsert: an existence check chooses update or insert, then the item is
 * marked saved. Loading walks a cursor wrapped in FgStatsRow and builds a map from pkn to
 * FgStatsItem. Any schema version change, up or down, drops all three tables and recreates them,
 * so stored stats are lost.
 */
package stats.foreground;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantavia.lambada.shared.context.AppContext;

import melnorex.StorageTerm;

import error.reporting.ExceptionReporter;

import items.FgStatsItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

// an abstraction over the database for FG stats
public class FgStatsDatabase extends SQLiteOpenHelper {
    private static final String tag = Log2.getTag(FgStatsDatabase.class);

    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static FgStatsDatabase instance = null;

    /**
     * Static monitor that serializes every query, update, insert and delete on db across threads.
     */
    private final static Object lock = new Object();

    private final SQLiteDatabase db;

    private FgStatsDatabase(AppContext context) {
        // Schema version 1; opening with a different version routes to onUpgrade or onDowngrade,
        // and both wipe the data.
        super(context, "Stats.Fg.db", null, 1);

        // On the first open of a missing file, getWritableDatabase runs onCreate before returning,
        // so the tables exist before any other method runs.
        this.db = getWritableDatabase();
    }

    private void clearTable(String tableName) {
        synchronized (lock) {
            // A null where clause deletes every row but keeps the table.
            db.delete(tableName, null, null);
        }
    }

    /**
     * True when at least one row has this pkn. The pkn is bound as a query argument, so quotes in
     * it do not alter the SQL.
     */
    private boolean existsInTable(String pkn, String tableName) {
        final String query = "pkn = ?";
        final String[] args = {pkn};

        synchronized (lock) {
            Cursor c = db.query(tableName, new String[]{"pkn"}, query, args, null, null, null);
            boolean exists = c.getCount() > 0;
            c.close();

            return exists;
        }
    }

    /**
     * stats_type is the primary key of unsent_fg_stats, so the count here is 0 or 1.
     */
    private boolean hasUnsentStats(int type) {
        final String query = "stats_type = ?";
        final String[] args = {String.valueOf(type)};

        synchronized (lock) {
            Cursor c = db.query("unsent_fg_stats", new String[]{"stats_type"}, query, args, null, null, null);
            boolean exists = c.getCount() > 0;
            c.close();

            return exists;
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static FgStatsDatabase getInstance(AppContext context) {
        if (instance == null) {
            instance = new FgStatsDatabase(context);
        }

        return instance;
    }

    /**
     * Returns an empty map, never null, for an empty table. Because pkn is the primary key, each
     * row gets its own map entry.
     */
    private HashMap<String, FgStatsItem> loadStats(String tableName) {

        HashMap<String, FgStatsItem> stats = new HashMap<>();
        FgStatsRow row;

        // encapsulate the call to moveToFirst() in a synchronized block to ensure the option is not running in parallel
        synchronized (lock) {
            Cursor c = db.query(tableName, null, null, null, null, null, null, null);

            if (!c.moveToFirst()) {
                c.close();

                return stats;
            }

            // FgStatsRow wraps the cursor at its current position, so fromRow reads whichever row
            // the cursor is on at that moment.
            row = new FgStatsRow(c);
        }

        do {
            FgStatsItem i;

            synchronized (lock) {
                // fromRow reads the cursor through FgStatsRow getters, so the read happens under
                // the lock, like the cursor moves.
                i = FgStatsItem.fromRow(row);
            }

            stats.put(i.getPkn(), i);

            // encapsulate the call to moveToNext() in a synchronized block for the very same reason
            synchronized (lock) {
                // moveToNext returns false once it passes the last row, which ends the loop.
                if (!row.cursor.moveToNext()) {
                    break;
                }
            }
        } while (true);

        // Closes the cursor on the normal path; the empty-table path closes it before returning.
        row.cursor.close();

        return stats;
    }

    /**
     * Upsert keyed by pkn. Example: saving pkn "a" twice inserts a row the first time and updates
     * its four counters the second time.
     */
    private void saveStats(FgStatsItem item, String tableName) {
        String pkn = item.getPkn();

        ContentValues values = new ContentValues();
        values.put("fg_cnt", item.getFgCnt());
        values.put("fg_max", item.getFgMax());
        values.put("fg_sum", item.getFgSum());
        values.put("cnt_n", item.getCntN());

        if (existsInTable(pkn, tableName)) {

            synchronized (lock) {
                // we should update the DB where the PKN matches
                this.db.update(tableName, values, "pkn = ?", new String[]{pkn});
            }
        } else {

            // pkn is added only for the insert, because the update already selects the row by pkn.
            values.put("pkn", pkn);

            synchronized (lock) {
                this.db.insert(tableName, null, values);
            }
        }

        // The item is marked saved after either branch has written.
        item.markSaved();
    }

    public void clearLongTermStats() {
        clearTable("long_term_fg_stats");
    }

    public void clearShortTermStats() {
        clearTable("short_term_fg_stats");
    }

    public void clearUnsentStats() {
        clearTable("unsent_fg_stats");
    }

    /**
     * Deletes only the unsent row whose stats_type equals this term's value; rows for other terms
     * stay.
     */
    public void removeUnsentStats(StorageTerm term) {
        synchronized (lock) {
            this.db.delete("unsent_fg_stats", "stats_type = ?", new String[]{
                String.valueOf(term.getValue())
            });
        }
    }


    public HashMap<String, FgStatsItem> getLongTermStats() {
        return loadStats("long_term_fg_stats");
    }

    public HashMap<String, FgStatsItem> getShortTermStats() {
        return loadStats("short_term_fg_stats");
    }

    /**
     * Returns null in three cases: there is no row for the term, the stored text is null, or the
     * text does not parse as JSON. A parse error is also reported.
     */
    @SuppressLint("Range")
    public JSONObject getUnsentStats(StorageTerm term) {
        int type = term.getValue();

        synchronized (lock) {

            Cursor c = db.query("unsent_fg_stats", new String[]{"json_stats"}, "stats_type = ?", new String[]{String.valueOf(type)}, null, null, null, null);

            if (!c.moveToFirst()) {
                c.close();

                return null;
            }

            // The Range lint is suppressed because getColumnIndex can return -1; here json_stats
            // is the only projected column.
            String serializedStats = c.getString(c.getColumnIndex("json_stats"));

            if (serializedStats == null) {

                return null;
            }

            JSONObject stats = null;

            try {

                stats = new JSONObject(serializedStats);
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }

            c.close();

            return stats;
        }
    }

    /**
     * Runs on the first open only. The unsent table keys by stats_type, so each term holds at most
     * one JSON payload.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE short_term_fg_stats (pkn TEXT PRIMARY KEY,fg_cnt INTEGER,fg_max INTEGER,fg_sum INTEGER,cnt_n INTEGER)");
        db.execSQL("CREATE TABLE long_term_fg_stats (pkn TEXT PRIMARY KEY,fg_cnt INTEGER,fg_max INTEGER,fg_sum INTEGER,cnt_n INTEGER)");
        db.execSQL("CREATE TABLE unsent_fg_stats (stats_type INTEGER PRIMARY KEY,json_stats TEXT)");
    }

    /**
     * Drops every table whatever the version pair, then rebuilds an empty schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS short_term_fg_stats");
        db.execSQL("DROP TABLE IF EXISTS long_term_fg_stats");
        db.execSQL("DROP TABLE IF EXISTS unsent_fg_stats");

        onCreate(db);
    }

    public void saveLongTermStats(FgStatsItem item) {
        saveStats(item, "long_term_fg_stats");
    }

    public void saveShortTermStats(FgStatsItem item) {
        saveStats(item, "short_term_fg_stats");
    }

    /**
     * The "type" field picks the row. It must be an int equal to the SHORT_TERM or LONG_TERM
     * value. A missing "type" leaves t at 0. A non-integer "type" makes getInt throw, and the
     * method returns without reporting. The whole JSON, including "type", is stored as text.
     */
    public void saveUnsentStats(JSONObject stats) {
        int t = 0;

        try {

            if (stats.has("type")) {
                t = stats.getInt("type");
            }
        } catch (JSONException e) {

            return;
        }

        // Any other t, including the default 0 unless it matches a term value, is reported and not
        // stored.
        if (t != StorageTerm.SHORT_TERM.getValue() && t != StorageTerm.LONG_TERM.getValue()) {
            ExceptionReporter.report(new IllegalStateException("Faulty fg stats type: " + t));

            return;
        }

        ContentValues values = new ContentValues();
        values.put("json_stats", stats.toString());

        // An existing row gets its json_stats replaced. A new row also needs its stats_type key.
        if (hasUnsentStats(t)) {

            synchronized (lock) {
                this.db.update("unsent_fg_stats", values, "stats_type = ?", new String[]{String.valueOf(t)});
            }
        } else {
            values.put("stats_type", t);

            synchronized (lock) {
                this.db.insert("unsent_fg_stats", null, values);
            }
        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so a downgrade takes the same
     * drop-and-recreate path instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Read-only view of a cursor's current row. Each getter reads its column by name. If the read
     * throws, the getter reports the exception and returns 0, or null for pkn, so a bad column
     * yields a default instead of an exception.
     */
    public static class FgStatsRow {
        private final Cursor cursor;

        /**
         * Private, so only FgStatsDatabase creates rows around its own cursors.
         */
        private FgStatsRow(Cursor cursor) {
            this.cursor = cursor;
        }

        @SuppressLint("Range")
        public int getFgCnt() {
            try {

                return cursor.getInt(cursor.getColumnIndex("fg_cnt"));
            } catch (Exception e) {
                ExceptionReporter.report(e);

                return 0;
            }
        }

        @SuppressLint("Range")
        public int getFgMax() {
            try {

                return cursor.getInt(cursor.getColumnIndex("fg_max"));
            } catch (Exception e) {
                ExceptionReporter.report(e);

                return 0;
            }
        }

        @SuppressLint("Range")
        public int getFgSum() {
            try {

                return cursor.getInt(cursor.getColumnIndex("fg_sum"));
            } catch (Exception e) {
                ExceptionReporter.report(e);

                return 0;
            }
        }

        @SuppressLint("Range")
        public int getCntN() {
            try {

                return cursor.getInt(cursor.getColumnIndex("cnt_n"));
            } catch (Exception e) {
                ExceptionReporter.report(e);

                return 0;
            }
        }

        @SuppressLint("Range")
        public String getPkn() {
            try {

                return cursor.getString(cursor.getColumnIndex("pkn"));
            } catch (Exception e) {
                ExceptionReporter.report(e);

                return null;
            }
        }
    }
}
