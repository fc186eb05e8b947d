package com.lantavia.security.reports.scanned.urls.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The URLs web protection checked (the scanned-URLs counter).
 */
@Database(entities = {ScannedUrl.class}, version = 1, exportSchema = false)
public abstract class ScannedUrlsDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();
    private static volatile ScannedUrlsDatabase instance;

    public abstract ScannedUrlsDao scannedUrlsDao();

    public static final class Companion {
        private Companion() {
        }

        public synchronized ScannedUrlsDatabase getInstance(Context context) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), ScannedUrlsDatabase.class, "scanned_urls.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return instance;
        }
    }
}
