/*
 * Keeps expiring values in a thread-safe in-memory map keyed by an int, where the key for an event
 * is that event's hashCode. Lookups through getIfValid evict expired entries as a side effect.
 * putByKey writes only to the map, while storeByKey hands persistence to the subclass's
 * storeEntry. The SharedPreferences handed to the constructor are exposed to subclasses for that
 * storage.
 */
package app.cache;

import android.content.SharedPreferences;

import app.expiry.ExpiringValue;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import json.TimedJsonEvent;

public abstract class BaseCache<R extends ExpiringValue> {
  private final SharedPreferences prefs;

  /**
   * Two events whose hashCode values collide share one slot, so the later put replaces the earlier
   * entry.
   */
  private final ConcurrentHashMap<Integer, R> entries;

  protected BaseCache(SharedPreferences prefs) {
    Objects.requireNonNull(prefs);
    this.prefs = prefs;
    this.entries = new ConcurrentHashMap<>();
  }

  // Expired entries are dropped from the map but still returned to the caller.
  protected R getIfValid(TimedJsonEvent jsonEvent) {
    int hash = jsonEvent.hashCode();
    R entry = getEntries().get(hash);

    if (entry != null && entry.isExpired()) {
      getEntries().remove(hash);
    }

    return entry;
  }

  /**
   * Touches only the in-memory map; nothing is persisted here.
   */
  public void put(int id, R entry) {
    entries.put(id, entry);
  }

  protected void putByKey(TimedJsonEvent jsonEvent, R entry) {
    put(jsonEvent.hashCode(), entry);
  }

  /**
   * Subclasses decide how an entry is written to storage; the base class only supplies the key.
   */
  protected abstract void storeEntry(int id, R entry);

  protected void storeByKey(TimedJsonEvent jsonEvent, R entry) {
    storeEntry(jsonEvent.hashCode(), entry);
  }

  public SharedPreferences getPrefs() {
    return prefs;
  }

  public ConcurrentHashMap<Integer, R> getEntries() {
    return entries;
  }
}
