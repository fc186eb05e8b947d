package app.mivinor;

import com.lantavia.lambada.cloudcom.NotEnoughTimePassedException;
import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.util.QueueProcessor;

import appinfo.AppInfo;

import app.cyvaro.CyvaRoConfig;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;

import cache.CacheEntry;

import error.reporting.ExceptionReporter;

import json.TimedJsonEvent;

import scan.CloudScanner;

import stats.foreground.EventStore;
import stats.foreground.PackageStore;
import stats.foreground.StoredEvent;

import logging.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core component behind cloud communication
 *
 * Samples the telemetry events and batch sends to the cloud
 * Provides API to reach out to the cloud
 */
public class CloudEventManager {
  private static final String tag = Log2.tagFor(CloudEventManager.class);
  private static CloudEventManager instance;
  private final EventProcessor eventProcessor;
  private final LiveEventProcessor liveEventProcessor;

  /**
   * These top-level keys are left out of the record used for initial-state comparison and storage.
   */
  private static final HashSet<String> topLevelKeys = new HashSet<String>(Arrays.asList(
    "timestamp", "real_time", "boot", "init_state",
    "wl", "md5", "dex", "certs", "uuid"
  ));

  private static final HashSet<String> extrasKeys = new HashSet<String>(Arrays.asList(
    "inst_md5", "perms"
  ));

  //// dedup related long-lived objects
  // upper limit of cached event hashes
  static final int MAXQUEUE = 500;

  // events with the same hash within this interval are dropped as duplicates
  private static final long CACHEINTERVAL = 10 * 1000;

  private final ConcurrentLinkedQueue<QueuedEvent> pending = new ConcurrentLinkedQueue<QueuedEvent>();
  private int eventCount = 0;

  private final int maxEntries = MAXQUEUE;
  private final long dedupWindowMs = CACHEINTERVAL;
  /**
   * Insertion-ordered, so iteration starts at the earliest-inserted hash. Putting an existing hash
   * again updates its time but keeps its place.
   */
  private final LinkedHashMap<Integer, Long> recentHashes = new LinkedHashMap<Integer, Long>(1000);

  /**
   * Lazily created. The context from the first call is kept, and later contexts are ignored.
   */
  public static synchronized CloudEventManager getInstance(AppContext ctx) {
    if (instance == null) {
      instance = new CloudEventManager(ctx);
    }
    return instance;
  }

  /**
   * processes an event and stores it in the local db
   *
   * @param event event to be processed
   */
  private void processEvent(AppRecord event) {
    if (isDuplicate(event)) {
      Log2.debug(tag, "Event already found in cache. Will drop event");
      return;
    }
    if (filter.isBlacklistedEvent(event)) {
      Log2.debug(tag, "Event not interesting enough. Will drop event");
      return;
    }

    QueuedEvent qev = buildEvent(event);
    if (qev == null) {
      return;
    }

    // Unless this type is foreground-skip, anything in pending is written first so it lands in the
    // db before qev.
    if (!filter.isFgSkipEvent(qev.getType())) {
      QueuedEvent pev;
      Iterator<QueuedEvent> it = pending.iterator();
      eventCount = 0;
      while (it.hasNext()) {
        pev = it.next();
        // Draining through the iterator removes each event exactly once. An event added
        // concurrently may or may not be drained in this pass.
        it.remove();
        if (pev != null) {
          insertEvent(pev);
        }
      }
    }
    insertEvent(qev);
  }

  private void insertEvent(QueuedEvent qev) {
    Log2.debug(tag, String.format("inserting event %s into local db", qev.getType()));
    eventDb.insert(qev.getData());
  }


  private static class QueuedEvent {
    private final LmbEventType type;

    private final JSONObject data;

    private QueuedEvent(LmbEventType type, JSONObject data) {
      this.type = type;
      this.data = data;
    }

    private LmbEventType getType() {
      return type;
    }

    private JSONObject getData() {
      return data;
    }
  }

  /**
   * Returns null to drop the event. No package name, a whitelisted event or no cache entry skips
   * the clean-state checks.
   */
  private QueuedEvent buildEvent(AppRecord event) {
    CacheEntry cle = null;
    String pkg = event.getPackageName();
    JSONObject ev = event.toJson(context);
    if (pkg != null) {
      CleanState cs = CleanState.getInstance(context);
      // Infected-scan events skip the cache lookup, so cle stays null and the clean-state checks
      // never drop them.
      if (!event.getEventType().equals(LmbEventType.LMB_FALX_INFECTED_SCAN)) {
        cle = cs.queryCache(pkg, true, !event.isInitState());
      }
      if (!filter.isWhitelistedEvent(event) && cle != null) {
        // With clean state enabled, entries that are not valid are dropped. Otherwise only
        // unscanned entries are dropped.
        if (filter.isCleanStateEnabled()) {
          if (!cle.isValid()) {
            return null;
          }
        } else if (cle.isUnscanned()) {
          return null;
        }
      }
    }
    // Only init-state events and global app installs are checked. The check also updates the
    // stored initial state as a side effect.
    if ((event.isInitState() || event.getEventType().equals(LmbEventType.LMB_GLOBAL_APP_INSTALL)) && isUnchangedInitialState(event, ev)) {
      Log2.debug(tag, String.format("dropping event (initial state unchanged since last init): %s", event.getEventType()));
      return null;
    }
    return new QueuedEvent(event.getEventType(), ev);
  }

  /**
   * Only events the filter marks exempt are checked; all others are never duplicates. Events are
   * keyed on hashCode alone, so equal hashes count as the same event.
   */
  private synchronized boolean isDuplicate(AppRecord event) {
    if (!filter.isExemptEvent(event)) {
      return false;
    }

    // Above 500 entries, the 50 earliest-inserted hashes are removed. For example, 501 entries
    // drop to 451 before the new put.
    if (recentHashes.size() > maxEntries) {
      Iterator<Integer> it = recentHashes.keySet().iterator();
      int removed = 0;
      while (it.hasNext()) {
        it.next();
        it.remove();
        if (++removed >= 50) {
          break;
        }
      }
    }

    Long previous = recentHashes.get(event.hashCode());
    // With a 10000 ms window, a stored time of 1000 makes 11000 a duplicate and 11001 not. A
    // duplicate does not refresh the stored time. An earlier timestamp also counts as a duplicate.
    if (previous != null && event.getTimestamp() - previous <= dedupWindowMs) {
      return true;
    }

    recentHashes.put(event.hashCode(), event.getTimestamp());
    return false;
  }

  // builds a key-sorted copy of an object without the given keys
  private LinkedHashMap<String, Object> filterKeys(JSONObject obj, HashSet<String> keys) {
    LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
    ArrayList<String> tmp = new ArrayList<String>();
    Iterator<String> it = obj.keys();
    while (it.hasNext()) {
      String k = it.next();
      if (!keys.contains(k)) {
        tmp.add(k);
      }
    }
    Collections.sort(tmp);
    for (String k : tmp) {
      try {
        dest.put(k, obj.get(k));
      } catch (JSONException e) {
        ExceptionReporter.report(e);
      }
    }
    return dest;
  }

  /**
   * Removes "extras" from ev in place. A missing or non-object "extras" gives a result without it.
   */
  private JSONObject packExtras(JSONObject ev) {
    JSONObject extras = null;
    try {
      JSONObject srcExtras = ev.getJSONObject("extras");
      extras = new JSONObject(filterKeys(srcExtras, extrasKeys));
      ev.remove("extras");
    } catch (JSONException e) {
      // nothing to do here
    }

    JSONObject res = new JSONObject(filterKeys(ev, topLevelKeys));
    if (extras != null) {
      try {
        res.put("extras", extras);
      } catch (JSONException e) {
        ExceptionReporter.report(e);
      }
    }

    return res;
  }

  // checks if the init state for the event has already been sent.
  // It uses the initial state local db to store (and remove) the initial state as it comes in
  private boolean isUnchangedInitialState(AppRecord event, JSONObject ev) {
    JSONObject eventCopy = null;
    try {
      eventCopy = new JSONObject(ev.toString());
    } catch (JSONException e) {
      ExceptionReporter.report(e);
    }

    if (eventCopy != null) {
      JSONObject record = packExtras(eventCopy);
      boolean match = false;
      try {
        // A failed comparison is reported and treated as no match, so the record is still replaced
        // and stored.
        match = initialStateDb.matchesStored(record);
      } catch (Exception e) {
        ExceptionReporter.report(e);
      }
      if (match) {
        return true;
      }

      // otherwise remove the previous record with the same event type and package name
      // lets fetch all items of the same kind
      ArrayList<StoredEvent> previous = initialStateDb.findByType(event.getEventType().getCode());

      // With a package name, only the first stored record of this type with the same "pkn" is
      // removed. Records without "pkn" are skipped. Without a package name, the first record of
      // the type is removed.
      if (previous != null) {
        String pkg = null;
        try {
          pkg = record.getString("pkn");
        } catch (JSONException e) {
          // do nothing
        }
        if (pkg != null) {
          for (StoredEvent storedEvent : previous) {
            String p = "";
            try {
              p = storedEvent.data.getString("pkn");
            } catch (Exception e) {
              continue;
            }
            if (pkg.equals(p)) {
              Log2.debug(tag, "removing initial state db entry: " + storedEvent.data);
              initialStateDb.remove(Collections.singletonList(storedEvent.key));
              break;
            }
          }
        } else {
          StoredEvent storedEvent = previous.get(0);
          Log2.debug(tag, "removing initial state db entry: " + storedEvent.data);
          initialStateDb.remove(Collections.singletonList(storedEvent.key));
        }
      }
      // Storing the new record makes the next identical state match and be dropped.
      initialStateDb.add(record);
    }

    return false;
  }

  private final AppContext context;
  private final CyvaRoConfig filter;
  private final EventStore eventDb;
  private final PackageStore initialStateDb;
  private final EventSender eventSender;
  private final ControlCloudSender controlSender;
  private final CloudScanner liveSender;


  /**
   * eventDb must exist before EventSender and DbInitializer, which both receive it.
   */
  private CloudEventManager(AppContext context) {
    Objects.requireNonNull(context);
    this.context = context;
    this.filter = CyvaRoConfig.getInstance(context);
    this.eventDb = EventStore.create(context);
    this.initialStateDb = PackageStore.create(context);
    this.eventSender = new EventSender(context, this.eventDb);
    this.controlSender = new ControlCloudSender(context, this.filter);
    this.liveSender = new CloudScanner(context);

    DbInitializer.getInstance().init(context, this.eventDb);
    this.eventProcessor = new EventProcessor(context);

    this.liveEventProcessor = new LiveEventProcessor(context);
  }

  /****
   * public interface
   ****/

  /**
   * Whenever a new telemetry event is triggered, it is sent here and processed for server reporting
   *
   * @param data telemetry event
   */
  public synchronized void onEvent(AppRecord data) {
    eventProcessor.submit(data);
  }

  /**
   * Triggers a control event, if the timer is elapsed, it will send and update the filters for posterior control events
   */
  public void sendControl() {
    if (filter.isCyvaRoExpired()) {
      controlSender.sendAsync();
    }
  }

  /**
   * Checks whether an app is marked as malicious previously
   *
   * @param pkg package name of the app that is checked for validity
   *
   * @return true is the app is marked as malicious, false otherwise
   */
  public boolean isMalicious(String pkg) {
    // True only when a cache entry exists and is marked unscanned. No entry gives false.
    CacheEntry entry = CleanState.getInstance(context).queryCache(pkg, true, true);
    return (entry != null && entry.isUnscanned());
  }

  /**
   * Same as onEvent but will use the LiveEventProcessor to process the event reports instead
   *
   * @param record record of the event
   */
  public void queueEvent(AppRecord record) {
    // Both filter gates must pass. A conversion failure is reported and the record dropped.
    if (!filter.isBxScanEnabled()) {
      return;
    }
    if (!filter.isBxEventFor(record)) {
      return;
    }
    try {
      enqueueLive(AppInfo.create(context, record));
    } catch (JSONException | NoSuchFieldException e) {
      ExceptionReporter.report(e);
    }
  }

  /**
   * Immediately sends the queued events to the cloud
   */
  public void flushEvents() {
    // While this is true nothing is sent, and events stay in the local db.
    if (filter.isActivationUnrestricted()) {
      Log2.debug(tag, "Sending to cloud is temporary disabled for this device");
      return;
    }
    eventSender.sendAsync();
  }

  private void enqueueLive(AppInfo data) {
    liveEventProcessor.submit(data);
  }

  /**
   * Sends the control event to cloud, and updates the server filters
   *
   * @throws NotEnoughTimePassedException
   */
  public void sendCloudControl() throws NotEnoughTimePassedException {
    controlSender.sendIfDue();
  }

  public void refresh() {
    liveSender.clearCache();
  }

  public void forgetFile(String filePath) {
    liveSender.removeCache(filePath);
  }

  /**
   * Processor for processing events data
   */
  private class EventProcessor extends QueueProcessor<AppRecord> {

    public EventProcessor(AppContext context) {
      super(context, "EventProcessor", false, 50000, 0x78);
    }

    @Override
    public void process(AppContext context, AppRecord event) {
      processEvent(event);
    }
  }

  /**
   * Processor for processing events used by the app info subsystem
   */
  private class LiveEventProcessor extends QueueProcessor<TimedJsonEvent> {

    public LiveEventProcessor(AppContext context) {
      super(context, "LiveEventSending", false, 100, 0x3C);
    }

    @Override
    public void process(AppContext context, TimedJsonEvent event) {
      // Only exact AppInfo instances are scanned. Any other event class, including subclasses, is
      // ignored.
      if (AppInfo.class.equals(event.getClass())) {
        liveSender.scan((AppInfo) event);
      }
    }
  }
}
