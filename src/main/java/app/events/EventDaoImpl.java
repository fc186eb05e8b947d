/*
 * Implements EventDao directly against the Room runtime. One insert adapter and shared delete
 * statements are built once in the constructor and reused on every call. Each write runs inside an
 * explicit transaction that is marked successful only after the statement executes, so an
 * exception rolls it back. The read acquires a pooled query, maps each cursor row to an Event, and
 * releases both the cursor and the query in finally.
 */
package app.events;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EventDaoImpl implements EventDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Event> insertAdapter;
    private final SharedSQLiteStatement deleteByNameAdapter;
    private final SharedSQLiteStatement deleteAllAdapter;

    public EventDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<Event>(db) {
            public void bind(SupportSQLiteStatement statement, Event event) {
                // Nullable columns bind NULL explicitly. Positions 1 to 4 must follow the column
                // order written in createQuery.
                if (event.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, event.getName());
                }
                statement.bindLong(2, event.getTime());
                if (event.getExtra() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, event.getExtra());
                }
                // A state of 0 becomes NULL through nullif, so SQLite picks a fresh id. Any other
                // value is used as the id, and OR REPLACE overwrites an existing row with that id.
                statement.bindLong(4, event.getState());
            }

            public String createQuery() {
                return "INSERT OR REPLACE INTO `Events` (`event_name`,`event_time`,`extra_data`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
        this.deleteByNameAdapter = new SharedSQLiteStatement(db) {
            public String createQuery() {
                return "DELETE FROM Events WHERE event_name = ? and event_time = ?";
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(db) {
            public String createQuery() {
                return "DELETE FROM Events";
            }
        };
    }

    public void insert(Event event) {
        // Throws if this thread is inside a suspending transaction, where this blocking call may
        // not run.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void deleteByNameAndTime(String name, long time) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement must go back through release in the finally block so that later
        // calls can reuse it.
        SupportSQLiteStatement statement = this.deleteByNameAdapter.acquire();
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        statement.bindLong(2, time);
        this.db.beginTransaction();
        try {
            // The affected-row count is discarded, so a name and time with no match deletes
            // nothing and still commits.
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByNameAdapter.release(statement);
        }
    }

    public List<Event> getEventsBefore(long maxTimestamp) {
        // The cutoff is inclusive: with maxTimestamp 1000, an event at 1000 is returned and one at
        // 1001 is not.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from Events where event_time <= ?", 1);
        query.bindLong(1, maxTimestamp);
        this.db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first.
        Cursor cursor = DBUtil.query(this.db, query, false, (CancellationSignal) null);
        try {
            // Columns are located by name, so the column order of SELECT * does not matter. A
            // missing column throws.
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_name");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_time");
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra_data");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Presized to the row count. An empty result gives an empty list, never null.
            ArrayList<Event> events = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Event event = new Event(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getLong(timeIndex), cursor.isNull(extraIndex) ? null : cursor.getString(extraIndex));
                // The id is applied separately because the constructor has no parameter for it.
                event.setState(cursor.getInt(idIndex));
                events.add(event);
            }
            return events;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns an empty list because every column maps to a String, long or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
