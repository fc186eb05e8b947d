package stats.foreground;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantavia.lambada.shared.context.AppContext;

import app.lambada2.AppVersion;

import error.reporting.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local queue of telemetry events waiting to be sent to the cloud. Events are kept in insertion
 * order with the client version they were recorded under, and leave the queue only through remove.
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String TABLE = "events";

    /**
     * One lock for every instance, since all of them write the same database file.
     */
    private static final Object lock = new Object();

    public EventStore(AppContext context) {
        super(context, "Lambada.Events.db", null, 1);
    }

    public static EventStore create(AppContext context) {
        return new EventStore(context);
    }

    public void insert(JSONObject event) {
        ContentValues values = new ContentValues();
        values.put("data", event.toString());
        values.put("version", AppVersion.getVersion());
        synchronized (lock) {
            getWritableDatabase().insert(TABLE, null, values);
        }
    }

    /**
     * Queues an event for the next batch sent to the cloud.
     */
    public void send(JSONObject event) {
        insert(event);
    }

    /**
     * Returns up to count of the oldest events, or null when the queue is empty. A row whose text
     * no longer parses is reported and deleted.
     */
    public ArrayList<StoredEvent> fetch(int count) {
        ArrayList<StoredEvent> events = new ArrayList<StoredEvent>();
        ArrayList<String> broken = new ArrayList<String>();
        synchronized (lock) {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "data", "version"},
                    null, null, null, null, "id ASC", String.valueOf(count));
            try {
                while (c.moveToNext()) {
                    String key = String.valueOf(c.getLong(0));
                    try {
                        events.add(new StoredEvent(key, new JSONObject(c.getString(1)), c.getInt(2)));
                    } catch (JSONException e) {
                        ExceptionReporter.report(e);
                        broken.add(key);
                    }
                }
            } finally {
                c.close();
            }
        }
        if (!broken.isEmpty()) {
            remove(broken);
        }
        return events.isEmpty() ? null : events;
    }

    public void remove(List<String> keys) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String key : keys) {
                    db.delete(TABLE, "id = ?", new String[]{key});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, version INTEGER)");
    }

    /**
     * Queued events are not worth migrating; a schema change starts with an empty queue.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
