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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store of the last reported initial state of each package: one JSON record per event type
 * ("id") and package ("pkn"). It lets unchanged states be recognised and not sent again, and tells
 * which stored packages are gone from the device.
 */
public class PackageStore extends SQLiteOpenHelper {
    private static final String TABLE = "initial_state";

    private static final Object lock = new Object();

    private static PackageStore instance;

    private PackageStore(AppContext context) {
        super(context, "Lambada.InitialState.db", null, 1);
    }

    public static PackageStore create(AppContext context) {
        return new PackageStore(context);
    }

    /**
     * Once the instance exists, later context arguments are ignored.
     */
    public static synchronized PackageStore getInstance(AppContext context) {
        if (instance == null) {
            instance = new PackageStore(context);
        }
        return instance;
    }

    /**
     * True when a record with exactly this content is stored. The comparison is on the JSON text,
     * so the caller passes records built with the same key order.
     */
    public boolean matchesStored(JSONObject record) {
        synchronized (lock) {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"id"}, "data = ?",
                    new String[]{record.toString()}, null, null, null, "1");
            try {
                return c.getCount() > 0;
            } finally {
                c.close();
            }
        }
    }

    /**
     * Returns the records of this event type in insertion order, or null when there are none.
     */
    public ArrayList<StoredEvent> findByType(int type) {
        ArrayList<StoredEvent> result = new ArrayList<StoredEvent>();
        synchronized (lock) {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "data", "version"},
                    "type = ?", new String[]{String.valueOf(type)}, null, null, "id ASC");
            try {
                while (c.moveToNext()) {
                    try {
                        result.add(new StoredEvent(String.valueOf(c.getLong(0)), new JSONObject(c.getString(1)), c.getInt(2)));
                    } catch (JSONException e) {
                        ExceptionReporter.report(e);
                    }
                }
            } finally {
                c.close();
            }
        }
        return result.isEmpty() ? null : result;
    }

    public void add(JSONObject record) {
        ContentValues values = new ContentValues();
        values.put("type", record.optInt("id", 0));
        values.put("pkn", record.optString("pkn", null));
        values.put("data", record.toString());
        values.put("version", AppVersion.getVersion());
        synchronized (lock) {
            getWritableDatabase().insert(TABLE, null, values);
        }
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

    public void removePackage(String packageName) {
        synchronized (lock) {
            getWritableDatabase().delete(TABLE, "pkn = ?", new String[]{packageName});
        }
    }

    /**
     * Drops the records of this event type whose package is not in installed (all of them when
     * installed is null) and returns those package names, each once.
     */
    public List<String> updatePackages(int type, Set<String> installed) {
        ArrayList<String> gone = new ArrayList<String>();
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.query(TABLE, new String[]{"pkn"}, "type = ? AND pkn IS NOT NULL",
                    new String[]{String.valueOf(type)}, null, null, "id ASC");
            try {
                while (c.moveToNext()) {
                    String pkn = c.getString(0);
                    if ((installed == null || !installed.contains(pkn)) && !gone.contains(pkn)) {
                        gone.add(pkn);
                    }
                }
            } finally {
                c.close();
            }
            db.beginTransaction();
            try {
                for (String pkn : gone) {
                    db.delete(TABLE, "type = ? AND pkn = ?", new String[]{String.valueOf(type), pkn});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return gone;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE initial_state (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, pkn TEXT, data TEXT NOT NULL, version INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS initial_state");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
