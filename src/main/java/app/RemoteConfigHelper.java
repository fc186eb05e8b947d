/*
 * Reads typed values from Firebase Remote Config by key and keeps a set of listeners that
 * notifyListeners runs one after another. The instance is a lazily created singleton guarded by a
 * lock, and every read goes to the current Firebase Remote Config instance.
 */
package app;

import callbacks.Listener;

import callbacks.Resolver;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collection;
import java.util.HashSet;

public class RemoteConfigHelper implements Resolver {


    private static RemoteConfigHelper instance;
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order in which
     * listeners run is not fixed.
     */
    private Collection<Listener> listeners = new HashSet<>();

    private RemoteConfigHelper() {
    }

    public static synchronized RemoteConfigHelper getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHelper();
        }
        return instance;
    }

    public void notifyListeners() {
        for (Listener l : listeners) {
            l.execute();
        }
    }

    @Override
    public long parseTimestamp(String val) {
        return FirebaseRemoteConfig.getInstance().getLong(val);
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public boolean getBoolean(String val) {
        return FirebaseRemoteConfig.getInstance().getBoolean(val);
    }

    /**
     * Reads the value as a string and parses it; text that is not an int, such as "1.5", yields 0.
     */
    public int getInt(final String val) {
        try {
            return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(val));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public String getString(String val) {
        return FirebaseRemoteConfig.getInstance().getString(val);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

}
