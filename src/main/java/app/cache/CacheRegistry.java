/*
 * Manages a set of caches that share one SharedPreferences file, chosen per event by the
 * subclass's cacheFor. store puts the entry in memory and also persists it only when the entry has
 * no timeout. get reads through the same chosen cache and so evicts expired entries. clear and
 * remove act on both the registered caches and the preferences file.
 */
package app.cache;

import android.content.SharedPreferences;

import app.expiry.ExpiringValue;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import json.TimedJsonEvent;

import logging.Log2;

public abstract class CacheRegistry<
    R extends ExpiringValue,
    S extends TimedJsonEvent,
    C extends BaseCache<R>> {

  /**
   * Derived from the runtime subclass, so each concrete registry gets its own tag.
   */
  private final String cacheName = Log2.getTag(getClass());

  private final SharedPreferences prefs;
  /**
   * Keyed by cache id; the same id string is also used as a key in the preferences file by remove.
   */
  private final ConcurrentHashMap<String, C> caches;

  protected CacheRegistry(AppContext appContext, String prefsName) {
    this.caches = new ConcurrentHashMap<>();
    this.prefs = appContext.getSharedPreferences(prefsName);
  }

  protected abstract C cacheFor(S baseEvent);

  public void store(S baseEvent, R entry) {
    C cache = cacheFor(baseEvent);

    cache.putByKey(baseEvent, entry);

    // Entries with a timeout stay memory-only and are lost when the process ends.
    if (entry.hasNoTimeout()) {
      cache.storeByKey(baseEvent, entry);
    }
  }

  public void clear() {
    caches.clear();
    prefs.edit().clear().apply();
  }

  public void remove(String id) {

    Objects.requireNonNull(id);

    C removedCache = caches.remove(id);

    // An id with no registered cache leaves its preferences key untouched.
    if (removedCache == null) {
      return;
    }

    prefs.edit().remove(id).apply();
  }

  public R get(S baseEvent) {
    return cacheFor(baseEvent).getIfValid(baseEvent);
  }

  protected C getOrCreate(String cacheId) {
    C cache = caches.get(cacheId);
    if (cache == null) {
      cache = createCache(cacheId);
      // If two threads miss at once, both call createCache, but putIfAbsent keeps only the first
      // instance and the other is discarded. So createCache may run more than once for one id.
      C existing = caches.putIfAbsent(cacheId, cache);
      if (existing != null) {
        cache = existing;
      }
    }
    return cache;
  }

  protected abstract C createCache(String cacheName);

  /**
   * Unlike getOrCreate, this overwrites any cache already registered under the id.
   */
  protected C putCache(String cacheId, C c) {
    caches.put(cacheId, c);
    return c;
  }

  public SharedPreferences getPrefs() {
    return prefs;
  }
}
