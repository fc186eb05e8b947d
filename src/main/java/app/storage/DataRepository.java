/*
 * Holds the EventDao given at construction. Companion is an empty holder with a private
 * constructor, exposed through one static instance.
 */
package app.storage;

import app.events.EventDao;

public final class DataRepository {
    public static final Companion Companion = new Companion();
    private final EventDao dao;

    public static final class Companion {
        private Companion() {
        }
    }

    public DataRepository(EventDao eventDao) {
        this.dao = eventDao;
    }
}
