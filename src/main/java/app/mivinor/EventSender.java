/*
 * Drains the event store in batches, posting each batch with the device id and a version to the
 * server. A batch's entries are deleted only after a non-null reply. sendAsync starts a new thread
 * for each call, and the static lock lets only one drain run at a time across all instances.
 */
package app.mivinor;

import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;
import com.ssd.android.vipre.R;

import app.util.DeviceState;

import melnorex.MelnoRex;
import melnorex.ScanFlags;

import error.reporting.ExceptionReporter;

import stats.foreground.EventStore;
import stats.foreground.StoredEvent;

import logging.Log2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends collected events to the cloud, in a batch mode
 */
class EventSender {
  private static final String tag = Log2.tagFor(EventSender.class);
  private static final Object lock = new Object();

  /**
   * Set only when a post gets a null reply, and reset to 0 after each successful post.
   */
  private int batchSize = 0;

  private final EventStore eventStore;
  private final AppContext context;
  private final DeviceState deviceIdentity;

  EventSender(AppContext context, EventStore eventStore) {
    this.eventStore = eventStore;
    this.context = context;
    this.deviceIdentity = DeviceState.getInstance();
  }

  private void sendBatches() {
    synchronized (lock) {
      ArrayList<StoredEvent> pending;

      while (true) {
        // after a failed send, fetch the size of that batch again; otherwise up to 1024 entries
        pending = eventStore.fetch(batchSize > 0 ? batchSize : 1024);
        if (pending == null) {
          // The loop ends only here, on a send failure, or on a payload error.
          return;
        }

        JSONArray events = new JSONArray();
        ArrayList<String> keys = new ArrayList<String>();
        for (StoredEvent e : pending) {
          keys.add(e.key);
          events.put(e.data);
        }

        JSONObject arg = new JSONObject();
        try {
          arg.put("s", ScanFlags.EVENTS.getValue());
          arg.put("e", events);
          arg.put("d", deviceIdentity.getDeviceIdentifier());
          // The version is taken from the first event of the batch only.
          arg.put("v", pending.get(0).version);
        } catch (JSONException e) {
          ExceptionReporter.report(e);
          return;
        }

        MelnoRex cc = MelnoRex.getInstance(context, context.getString(R.string.connect_server_url), ControlCloudSender.isEnabled());
        JSONObject result;
        try {
          result = cc.post("lambada", arg.toString().getBytes());
        } catch (InternetConnectionException e) {
          // A connection failure ends this drain and keeps both the stored entries and batchSize
          // as they were.
          return;
        }
        if (result == null) {
          // For example, a failed 300-entry batch stays stored, and the next drain fetches 300
          // again.
          batchSize = pending.size();
          return;
        }
        batchSize = 0;
        eventStore.remove(keys);
      }
    }
  }

  void sendAsync() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        sendBatches();
      }
    });
    t.start();
  }
}
