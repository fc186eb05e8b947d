/*
 * Singleton that collects device data and reputation hits into a JSON payload and posts it to a
 * server at most once per twelve hours. addHit queues hits and persists them as a string set in a
 * preferences file, so they survive restarts; setHitCounts sets three counts.
 * GooglePlayControlWorker calls sendIfDue, which checks the interval, builds the payload and sends
 * it. sendPayload then applies the response to ConfigManager, records the run time and drops only
 * the hits that went out. hitsLock guards the hit set and scoreLock the counts, so the payload
 * holds a consistent snapshot of each.
 */
package com.lantavia.lambada.gplay.cs;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Pair;

import app.lambada2.AppVersion;

import melnorex.MelnoRex;

import com.bd.android.shared.AppLog;
import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;
import com.ssd.android.vipre.R;

import app.util.DeviceState;

import config.ConfigManager;

import error.reporting.ExceptionReporter;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class AppRepController {

    private static AppRepController instance;
    /**
     * Static and measured with elapsedRealtime, so the interval counts time since boot and
     * restarts at 0 in a new process.
     */
    private static long lastRunTime = 0;
    /**
     * sendIfDue uses tryLock on this, so a call that overlaps a running send returns at once
     * instead of waiting.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final AppContext context;
    private final Object hitsLock = new Object();
    private final Object scoreLock = new Object();
    private final ConfigManager dataStore;
    private final ExceptionReporter errorLogger;
    private final Log2 logger;
    private Long comHits;
    private Long devHits;
    private Long labHits;
    private HashSet<String> hitsToSend;
    private static String TAG = Log2.getInstance().getTag(AppRepController.class);
    /**
     * Lets the first sendIfDue after construction skip the interval check. It is cleared once
     * sendPayload returns.
     */
    private boolean firstRun;

    public static boolean isAllowed() {
        return true;
    }

    private AppRepController(AppContext ctx) {
        context = ctx;
        dataStore = ConfigManager.getInstance(context);
        errorLogger = ExceptionReporter.getInstance();
        logger = Log2.getInstance();
        TAG = logger.getTag(AppRepController.class);
        firstRun = true;
        comHits = 0L;
        devHits = 0L;
        labHits = 0L;
        final SharedPreferences sp = context.getPreferences("app_rep_hits_set_to_send");
        // Copies the stored set into a fresh HashSet. Later add and remove calls then work on this
        // copy, not on the instance the preferences returned.
        hitsToSend = loadHitSet(sp, "HITS_SET", new HashSet<>());
    }

    /**
     * Builds the payload containing all the appRep data.
     */
    private JSONObject buildPayload() {
        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("d", DeviceState.getInstance().getDeviceIdentifier());
            payloadObject.put("v", AppVersion.getVersionCode());

            payloadObject.put("cs", true);

            Pair sizeParams = AppContext.getInstance().getScreenSize();
            int screenWidth = 0;
            int screenHeight = 0;
            // Without a screen size, width and height are sent as 0.
            if (sizeParams != null) {
                screenWidth = (Integer) sizeParams.first;
                screenHeight = (Integer) sizeParams.second;
            }
            int density = AppContext.getInstance().getDensity();

            payloadObject.put("w", screenWidth);
            payloadObject.put("h", screenHeight);
            payloadObject.put("den", density);

            synchronized (hitsLock) {
                // With no hits the "hits" key is left out, so sendPayload's optJSONArray returns
                // null and the stored set stays untouched.
                if (!hitsToSend.isEmpty()) {
                    JSONArray hitsArray = new JSONArray();
                    for (String s : hitsToSend) {
                        hitsArray.put(s);
                    }
                    payloadObject.put("hits", hitsArray);
                }
            }

            // Hits stay stored until a response is received; only the sent ones are then removed.

            synchronized (scoreLock) {
                payloadObject.put("com_h", comHits);
                payloadObject.put("dev_h", devHits);
                payloadObject.put("lab_h", labHits);
            }

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            errorLogger.onError(e);
        }

        return payloadObject;
    }

    private synchronized void clearHits() {
        synchronized (hitsLock) {
            hitsToSend = new HashSet<>();
            SharedPreferences sp = context.getPreferences("app_rep_hits_set_to_send");
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet("HITS_SET", hitsToSend);
            editor.apply();
        }
    }

    public static synchronized AppRepController getInstance(AppContext ctx) {
        if (instance == null) {
            instance = new AppRepController(ctx);
        }
        return instance;
    }

    private HashSet<String> loadHitSet(SharedPreferences sp, String key, HashSet<String> defValue) {
        try {
            // A missing key yields defValue. An exception, such as the key holding a different
            // type, is reported and defValue is returned.
            return new HashSet<>(sp.getStringSet(key, defValue));
        } catch (Exception e) {
            errorLogger.onError(e);
        }
        return defValue;
    }

    private void sendPayload(JSONObject payloadObject) {
        MelnoRex melnoRex = MelnoRex.getInstance(context, context.getString(R.string.connect_server_url), isAllowed());
        try {

            // The payload is converted to bytes in the platform default charset.
            JSONObject responseObject = melnoRex.request(
                    "lambada_app_rep_control",
                    payloadObject.toString().getBytes(),
                    false);

            // Without a response, lastRunTime stays as it was and every hit remains queued for the
            // next send.
            if (responseObject == null) {
                return;
            }

            // process the response
            dataStore.applyResponse(responseObject);
            // Set only after applyResponse returns. If that call throws, the time is not recorded
            // and the exception propagates to sendIfDue.
            lastRunTime = SystemClock.elapsedRealtime();

            JSONArray sentHits = payloadObject.optJSONArray("hits");
            if (sentHits != null) {
                synchronized (hitsLock) {
                    // Works on a fresh copy and removes only the strings that were sent, so hits
                    // added by addHit after buildPayload stay queued.
                    hitsToSend = new HashSet<>(hitsToSend);
                    for (int i = 0; i < sentHits.length(); i++) {
                        hitsToSend.remove(sentHits.optString(i));
                    }
                    SharedPreferences sp = context.getPreferences("app_rep_hits_set_to_send");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putStringSet("HITS_SET", hitsToSend);
                    editor.apply();
                }
            }

        } catch (InternetConnectionException ignored) {
        }
    }

    public synchronized void addHit(String hit) {
        synchronized (hitsLock) {
            // A duplicate hit collapses into the existing entry. The whole set is rewritten to
            // preferences on every call.
            hitsToSend.add(hit);
            SharedPreferences sp = context.getPreferences("app_rep_hits_set_to_send");
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet("HITS_SET", hitsToSend);
            editor.apply();
        }
    }

    /**
     * Executed when CS worker runs.
     * Sends the payload if the check passes and enough time passed since the last successful
     * send. Stores the response data if the request is successful.
     */
    void sendIfDue() throws GooglePlayTooEarlyException {

        // Returns without throwing, so the worker does not reschedule itself on this path.
        if (!AppLog.isEnabled(context)) {
            return;
        }

        if (!lock.tryLock()) {
            return;
        }
        try {

            // Despite the Sec suffixes, both values here are in milliseconds.
            final long nowTimeSec = SystemClock.elapsedRealtime();
            // 12 hours, in milliseconds
            long minimumTimeBetweenRunsSec = 43200000L;

            // Equal to 12 hours still throws. With lastRunTime 1,000,000 and now 5,000,000, the
            // 4,000,000 gap throws with 39,200,000 as the first value.
            if (!firstRun && (nowTimeSec - lastRunTime) <= minimumTimeBetweenRunsSec) {
                // Thrown inside the try, so finally still releases the lock and firstRun keeps its
                // value.
                throw new GooglePlayTooEarlyException(
                        (lastRunTime + minimumTimeBetweenRunsSec - nowTimeSec),
                        minimumTimeBetweenRunsSec);
            }

            JSONObject payloadObject = buildPayload();
            sendPayload(payloadObject);
            // Also cleared when the response was null or the connection failed, but not when
            // sendPayload throws.
            firstRun = false;
        } finally {
            lock.unlock();
        }
    }

    public synchronized void setHitCounts(long comScore, long devScore, long labScore) {
        synchronized (scoreLock) {
            comHits = comScore;
            devHits = devScore;
            labHits = labScore;
        }
    }
}
