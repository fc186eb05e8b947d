/*
 * Persists scan results per package in a SharedPreferences file, holding one string set per
 * package name. Each element of a set is a JSON object with an integer "hash" and a serialized
 * StatusInfo under "result". One process-wide instance reads every stored set into in-memory Entry
 * caches when it is built. Lookups by AppInfo go through the package name, and each Entry rewrites
 * only its own package's set when a result is stored.
 */
package app.scan3;

import android.content.SharedPreferences;

import app.cache.BaseCache;
import app.cache.CacheRegistry;
import app.status.StatusInfo;
import appinfo.AppInfo;

import com.lantavia.lambada.shared.context.AppContext;

import error.reporting.ExceptionReporter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCache extends CacheRegistry<StatusInfo, AppInfo, ScanCache.Entry> {

    private static final String TAG = Log2.getTag(ScanCache.class);
    private static final String PREFS_NAME = "bx_scan_cache";

    /**
     * Lazily created by getInstance and kept for the rest of the process; a context passed on
     * later calls is ignored.
     */
    private static ScanCache instance = null;

    private ScanCache(AppContext context) {
        super(context, PREFS_NAME);
        loadAll();
    }

    public static synchronized ScanCache getInstance(AppContext context) {
        if (instance == null)
            instance = new ScanCache(context);
        return instance;
    }

    @Override
    protected Entry createCache(String hash) {
        // Each new Entry shares the registry's preferences and is registered under its key through
        // putCache before it is returned.
        return putCache(hash, new Entry(hash, getPrefs()));
    }

    @Override
    protected Entry cacheFor(AppInfo app) {
        // Results are keyed by package name, so every AppInfo of the same package shares one
        // Entry.
        return getOrCreate(app.getPackageName());
    }

    /**
     * Runs once from the constructor. Every preference key whose set is non-empty becomes an
     * Entry, and each element is parsed back into a hash-to-StatusInfo pair.
     */
    protected void loadAll() {
        Map<String, ?> entries = getPrefs().getAll();
        if (entries == null)
            return;

        for (String key : entries.keySet()) {
            // The set returned by getStringSet must not be modified, so it is copied before it is
            // read.
            HashSet<String> dataSet = new HashSet<>(getPrefs().getStringSet(key, new HashSet<>()));
            if (dataSet.size() == 0)
                continue;

            Entry cache = createCache(key);
            for (String data : dataSet) {
                try {
                    JSONObject object = new JSONObject(data);
                    // optInt yields 0 when "hash" is missing, while a missing or malformed
                    // "result" throws and is reported; that element is then skipped and the rest
                    // of the set is still loaded.
                    cache.put(object.optInt("hash"), StatusInfo.fromJson(object.getJSONObject("result")));
                } catch (JSONException e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }

    public void removeEntry(String packageName) {
        remove(packageName);
    }

    static final class Entry extends BaseCache<StatusInfo> {

        private final String key;

        private Entry(String key, SharedPreferences prefs) {
            super(prefs);
            this.key = Objects.requireNonNull(key);
        }

        /**
         * Adds one JSON element to the package's stored set. An identical string is not stored
         * twice, and a new result for the same hash replaces the element stored for it. If the
         * JSON cannot be built, the error is reported and nothing is written.
         */
        @Override
        protected void storeEntry(int hash, StatusInfo result) {
            // Copied because SharedPreferences forbids changing the returned set in place, and a
            // fresh set is also needed for putStringSet to record a change.
            Set<String> dataSet = new HashSet<>(getPrefs().getStringSet(key, new HashSet<>()));
            JSONObject data = new JSONObject();
            try {
                data.put("hash", hash);
                data.put("result", result.toJson());
            } catch (JSONException ex) {
                ExceptionReporter.report(ex);
                return;
            }
            for (Iterator<String> it = dataSet.iterator(); it.hasNext(); ) {
                try {
                    // Any element already stored for this hash is dropped, so the set holds at
                    // most one result per hash after the add below.
                    if (new JSONObject(it.next()).optInt("hash") == hash)
                        it.remove();
                } catch (JSONException ignored) {
                    // Elements that cannot be parsed are kept; loadAll reports them.
                }
            }
            dataSet.add(data.toString());
            // apply writes asynchronously, so the stored set is not guaranteed to be on disk when
            // this method returns.
            getPrefs().edit().putStringSet(key, dataSet).apply();
        }
    }
}
