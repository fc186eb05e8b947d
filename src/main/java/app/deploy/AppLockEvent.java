package app.deploy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lantavia.security.BDApplication;

/**
 * State of the "install on your other devices" share: the pending share item (link and button
 * text) and how many times the share screen was shown, which is kept in preferences.
 */
public final class AppLockEvent {
    public static final AppLockEvent instance = new AppLockEvent();

    private static final String PREFS = "deploy_share";
    private static final String KEY_SHOWN_COUNT = "shown_count";

    private final MutableLiveData<Item> events = new MutableLiveData<>();

    private AppLockEvent() {
    }

    public LiveData<Item> getEvents() {
        return events;
    }

    /** Drops the pending share item. */
    public void clear() {
        events.postValue(null);
    }

    public void markShown() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_SHOWN_COUNT, prefs.getInt(KEY_SHOWN_COUNT, 0) + 1).apply();
    }

    public int getShownCount() {
        return prefs().getInt(KEY_SHOWN_COUNT, 0);
    }

    private static SharedPreferences prefs() {
        return BDApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One share offer: the link to send and the text resource of the share button.
     */
    public static final class Item {
        private final int textRes;
        private final String link;

        public Item(int textRes, String link) {
            this.textRes = textRes;
            this.link = link;
        }

        public int getTextRes() {
            return textRes;
        }

        public String getLink() {
            return link;
        }
    }
}
