/*
 * Builds a control payload describing device state, scan settings, permissions and
 * activation-state hashes, posts it to the server, and passes the reply to the settings through
 * applyServerConfig. sendIfDue guards the post with a non-blocking lock and a timing check, while
 * sendAsync runs it on a new thread and swallows the too-early exception. The time of the last
 * accepted reply is held in a static field shared by all instances, whereas neverSent belongs to
 * each instance.
 */
package app.mivinor;

import android.os.SystemClock;

import com.bd.android.shared.AppLog;
import com.lantavia.lambada.cloudcom.NotEnoughTimePassedException;
import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.service.LambadaObserverLogic;
import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.screen.ScreenStateMonitor;
import com.ssd.android.vipre.R;

import app.accessibility.MonitorController;
import app.cyvaro.CyvaRoConfig;
import app.lambada2.AppVersion;
import app.lambada2.LambadaManager;
import app.util.DeviceState;

import melnorex.MelnoRex;
import melnorex.ScanFlags;

import error.reporting.ExceptionReporter;

import events.EventRegistry;
import monitoring.ScreenInfo;

import logging.Log2;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends control messages to the cloud
 */
public class ControlCloudSender {
  private static final String tag = Log2.tagFor(ControlCloudSender.class);
  private final AppContext context;
  private final CyvaRoConfig settings;
  private boolean neverSent;
  /**
   * The elapsedRealtime of the last post that got a non-null reply, 0 until then; it is also
   * passed into ScreenInfo as the last send time.
   */
  private static long lastSendMillis = 0;

  private final ReentrantLock lock = new ReentrantLock();

  ControlCloudSender(AppContext context, CyvaRoConfig settings) {
    this.context = context;
    this.settings = settings;
    neverSent = true;
  }

  private JSONObject buildControlPayload() {
    JSONObject root = new JSONObject();
    String[] perms = null;
    try {
      perms = LambadaManager.getSensorStrings(context);
    } catch (Exception e) {
      // On failure perms stays null and the mp array is left out of the payload.
      ExceptionReporter.report(e);
    }

    try {
      root.put("s", ScanFlags.CONTROL.getValue());
      root.put("d", DeviceState.getInstance().getDeviceIdentifier());
      root.put("v", AppVersion.getVersion());
      root.put("cs", true);
      root.put("sendingDisabled", settings.isActivationUnrestricted());
      CleanState cs = CleanState.getInstance(context);
      root.put("inCleanState", cs.isCleanNow());
      root.put("cmac", cs.getCacheSize());
      root.put("bx_scan", settings.isBxScanEnabled());
      root.put("bx_alert", LambadaObserverLogic.isEngineActive());
	  root.put("gplay_scan", MonitorController.isRunning());
      ScreenInfo screenInfo = buildScreenInfo();
      EventRegistry registry = EventRegistry.getInstance();
      if (registry.isMonitoredForeground(screenInfo)) {
        root.put("acc_mf", true);
      }
      if (registry.hasEverBeenMonitored(context)) {
        root.put("acc_ever_mf", true);
      }
      if (perms != null) {
        JSONArray permsJson = new JSONArray();
        for (int i = 0; i < perms.length; ++i) {
          String prefix = "android.permission.";
          // Strips the standard prefix, so "android.permission.CAMERA" becomes "CAMERA"; other
          // names are kept whole.
          permsJson.put(perms[i].startsWith(prefix) ? perms[i].substring(prefix.length()) : perms[i]);
        }
        root.put("mp", permsJson);
      }

      long cmin = settings.getMinActivationState().getHash();
      long cmax = settings.getMaxActivationState().getHash();

      root.put("min", cmin);
      root.put("max", cmax);
    } catch (JSONException e) {
      // A JSONException stops filling at the failing key, so the returned payload may be partial.
      ExceptionReporter.report(e);
    }
    return root;
  }

  private ScreenInfo buildScreenInfo() {
    ScreenStateMonitor monitor = ScreenStateMonitor.getInstance(context);
    Long on = monitor.getLastOnTime();
    Long off = monitor.getLastOffTime();
    // Missing screen on or off times are sent as 0.
    return new ScreenInfo.Builder(context).setLastOn(on != null ? on : 0).setLastOff(off != null ? off : 0).setLastSend(lastSendMillis).build();
  }

  private void postControl(JSONObject arg) {
    MelnoRex cc = MelnoRex.getInstance(context, context.getString(R.string.connect_server_url), isEnabled());
    try {
      JSONObject result = cc.post("lambada", arg.toString().getBytes());
      // A null reply leaves neverSent and lastSendMillis unchanged, so the next call is still due.
      if (result == null) {
        return;
      }
      neverSent = false;
      settings.applyServerConfig(result);
      lastSendMillis = SystemClock.elapsedRealtime();
    } catch (InternetConnectionException ignored) {
    }
  }

  void sendAsync() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          sendIfDue();
        } catch (NotEnoughTimePassedException ignored) {
        }
      }
    });
    t.start();
  }

  void sendIfDue() throws NotEnoughTimePassedException {
    if (!AppLog.isInitialized(context)) {
      return;
    }
    // A concurrent caller returns at once, without sending or throwing.
    if (!lock.tryLock()) {
      return;
    }
    try {
      long now = SystemClock.elapsedRealtime();
      long timeout = settings.getCyvaRoPeriod();
      if (!isDue(now, timeout)) {
        // Remaining time is measured against the full period: last send 10000, period 60000 and
        // now 40000 give 30000.
        long remaining = (lastSendMillis + timeout) - now;
        throw new NotEnoughTimePassedException(remaining, timeout);
      }
      JSONObject arg = buildControlPayload();
      postControl(arg);
    } finally {
      lock.unlock();
    }
  }

  private boolean isDue(long now, long timeout) {
    // A send is due after three quarters of the period: with a period of 60000 ms it is allowed
    // once more than 45000 ms have passed, and a fresh instance is always due.
    return neverSent || ((now - lastSendMillis) > ((double) timeout * 0.75));
  }

  public static boolean isEnabled() {
    return true;
  }
}
