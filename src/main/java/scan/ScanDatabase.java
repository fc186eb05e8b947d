package scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantavia.security.BDApplication;

import app.scan.PackageData;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan results: the malware table holds one row per detected app or file.
 */
public final class ScanDatabase implements DatabaseHelper.Callback {
    private static ScanDatabase instance;

    private final DatabaseHelper dbHelper;

    private ScanDatabase() {
        dbHelper = new DatabaseHelper(BDApplication.instance, "scan_results", 1, this);
    }

    public static synchronized ScanDatabase getInstance() {
        if (instance == null) {
            instance = new ScanDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS malware(ID INTEGER PRIMARY KEY AUTOINCREMENT,PKGNAME TEXT,NAME TEXT,PATH TEXT,TYPE INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The detections, sorted by package name, so the rows of one package stand together. */
    public List<PackageData> getSortedMalwareList() {
        List<PackageData> list = new ArrayList<>();
        try (Cursor cursor = dbHelper.query("SELECT PKGNAME, NAME, PATH, TYPE FROM malware ORDER BY PKGNAME", null)) {
            while (cursor.moveToNext()) {
                PackageData data = new PackageData();
                data.packageName = cursor.getString(0);
                data.name = cursor.getString(1);
                data.path = cursor.getString(2);
                data.type = cursor.getInt(3);
                list.add(data);
            }
        }
        return list;
    }
}
