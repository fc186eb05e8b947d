/*
 * Implements Prefs over Android SharedPreferences: loadFrom2 opens a private file through a weakly
 * held context, and every other call goes through prefs(), which needs a file loaded first. Writes
 * use apply, so they reach disk asynchronously.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.Map;

import util.ActivityLauncher;

public class SharedPrefs implements Prefs {

    private SharedPreferences prefs;
    /**
     * Weakly held, so loadFrom2 throws NullPointerException once the context is collected.
     */
    private WeakReference<Context> contextRef;

    public SharedPrefs(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Prefs copy() {
        try {
            SharedPrefs sp = (SharedPrefs) super.clone();
            sp.prefs = null;
            return sp;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return ActivityLauncher.requireNonNull(prefs, "Prefs object can't be null, please consider call loadFrom(fName) first!");
    }

    @Override
    public boolean getBoolean2(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    @Override
    public void loadFrom2(String fileName) {
        this.prefs = contextRef.get().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll2() {
        return prefs().getAll();
    }

    @Override
    public String getString2(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    @Override
    public void clear() {
        prefs().edit().clear().apply();
    }

    @Override
    public boolean contains2(String key) {
        return prefs().contains(key);
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt2(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    @Override
    public void putString2(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public int getInt2(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }
}
