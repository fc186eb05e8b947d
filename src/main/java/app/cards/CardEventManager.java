/*
 * Keeps one scheduled event per card id, stored as JSON strings in a Prefs cache through
 * SettingsStore, and hands it out through a lazily created singleton. Construction copies legacy
 * events from the preferences into the store, so that copy runs once per instance. addEvent
 * applies per-type rules before writing. Type 2 records a counter capped by CardLimits, and type 1
 * is not rescheduled while one is pending. resetEvent later sets a matching type to 0 while
 * keeping its timestamp and counter.
 */
package app.cards;

import app.ServiceLocator;

import app.ui2.Prefs;

import com.bd.android.shared.AppLog;

import com.lantavia.security.PasswordManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import limits.CardLimits;

import time.Clock;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CardEventManager {

    static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private static final String TAG = CardEventManager.class.getSimpleName();
    private static CardEventManager instance;
    private SettingsStore settings;

    private CardEventManager(Prefs cache) {
        settings = new SettingsStore(cache);
        restoreEvents();
    }

    /**
     * Each legacy event is stored under its own legacyId with the counter read from the
     * preferences, overwriting any record already stored for that id.
     */
    private void restoreEvents() {
        PasswordManager preferences = ServiceLocator.getPreferences();
        for (CardEvent cardEvent : preferences.getLegacyCardEvents()) {
            String cardId = cardEvent.legacyId;
            cardEvent.undismissCounter = preferences.getLegacyUndismissCounter(cardId);
            settings.putEvent(cardId, cardEvent);
        }
    }

    /**
     * The cache argument is used only on the first call; later calls return the existing instance
     * and ignore it.
     */
    static CardEventManager getInstance(Prefs cache) {
        if (instance == null) {
            instance = new CardEventManager(cache);
        }

        return instance;
    }

    protected void addEvent(String cardId, int event, long delay) {
        // Debug builds replace any requested delay with one minute; the event becomes due at
        // Clock.now() plus the delay.
        if (AppLog.DEBUG) delay = MINUTE_MILLIS;
        CardEvent cardEvent = new CardEvent();
        cardEvent.eventType = event;
        cardEvent.timestamp = Clock.now() + delay;
        if (event == 2) {
            // Example: a stored counter of 2 with a limit of 3 stores counter 3; the next call
            // sees 3 >= 3, stores nothing and keeps the old record.
            int cnt = settings.getCount(cardId);
            if (cnt >= CardLimits.Companion.getMaxCount(cardId)) {
                AppLog.v(TAG, "Card newEvent reached maximum cnt : " + "cardId = " + cardId + ", eventType = " + event + ", cnt = " + cnt);
                return;
            }
            cardEvent.undismissCounter = ++cnt;
            AppLog.v(TAG, "Card newEvent update cnt : " + "cardId = " + cardId + ", eventType = " + event + ", cnt = " + cnt);
        } else if (event == 1) {
            // A pending type 1 event is kept as it is, so repeated calls do not push its timestamp
            // later.
            CardEvent lastEvent = settings.getEvent(cardId);
            if (lastEvent != null && lastEvent.eventType == 1) {
                AppLog.v(TAG, "Card newEvent already planned : " + "cardId = " + cardId + ", eventType = " + event);
                return; // event already set
            }
        }

        AppLog.v(TAG, "Added card newEvent : " + "cardId = " + cardId + ", eventType = " + event + ", delay = " + delay + " ms, timestamp = " + cardEvent.timestamp + " ms");

        // For any type other than 2 the new record carries undismissCounter 0, replacing the
        // stored count.
        settings.putEvent(cardId, cardEvent);
    }

    void resetEvent(String cardId, int event) {
        CardEvent cardEvent = settings.getEvent(cardId);
        if (cardEvent != null) {
            // Only a matching type is cleared, and setting it to 0 keeps the record, so hasEvent
            // still reports true.
            if (cardEvent.eventType == event) {
                cardEvent.eventType = 0;
                settings.putEvent(cardId, cardEvent);
            }
        }
    }

    void clear() {
        settings.clear();
    }

    Map<String, ?> getAll() {
        return settings.getAll();
    }

    CardEvent getEvent(String cardId) {
        return settings.getEvent(cardId);
    }

    boolean hasEvent(String cardId) {
        return settings.contains(cardId);
    }

    class SettingsStore {
        private final String storageKey = "CardEvents.SETTINGS";
        /**
         * TypeToken for a single CardEvent, used for both reading and writing.
         */
        private final Type listType = new TypeToken<CardEvent>() {
        }.getType();
        private Prefs cache;

        SettingsStore(Prefs cache) {
            this.cache = cache;
            cache.loadFrom2(storageKey);
        }

        CardEvent getEvent(String card) {
            // Gson returns null for an empty string, which is how getCount and addEvent see a card
            // with no stored event.
            return new Gson().fromJson(cache.getString2(card, ""), listType);
        }

        int getCount(String cardId) {
            CardEvent cardEvent = getEvent(cardId);
            return cardEvent == null ? 0 : cardEvent.undismissCounter;
        }

        void putEvent(String card, CardEvent cardEvent) {
            cache.putString2(card, new Gson().toJson(cardEvent, listType));
        }

        void clear() {
            cache.clear();
        }

        boolean contains(String card) {
            return cache.contains2(card);
        }

        Map<String, ?> getAll() {
            return cache.getAll2();
        }
    }

    public static class CardEvent {
        @SerializedName("event_type")
        public int eventType;
        @SerializedName("timestamp")
        public long timestamp;
        @SerializedName("undismiss_counter")
        public int undismissCounter;
        @Deprecated
        public String legacyId;
    }
}
