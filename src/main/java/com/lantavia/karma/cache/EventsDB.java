package com.lantavia.karma.cache;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.events.Event;
import app.events.EventDao;
import app.events.EventDaoImpl;

/**
 * The analytics SDK's store of events waiting to be sent (table Events).
 */
@Database(entities = {Event.class}, version = 1, exportSchema = false)
public abstract class EventsDB extends RoomDatabase {
    public static final Companion Companion = new Companion();
    private static volatile EventsDB instance;

    public EventDao eventDao() {
        return new EventDaoImpl(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public synchronized void init(Context context) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), EventsDB.class, "karma_events.db")
                        .allowMainThreadQueries()
                        .build();
            }
        }

        public EventsDB getInstance() {
            return instance;
        }
    }
}
