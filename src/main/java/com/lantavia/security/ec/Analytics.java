package com.lantavia.security.ec;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The app's usage analytics. Every call becomes one event with the feature, the subfeature (the
 * element or screen) and the action or source, and goes to Firebase Analytics, which honours the
 * collection switch set at start-up. Events recorded before init are kept and sent by init or
 * sendPending.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    /**
     * Events kept while there is no context yet; older ones are dropped beyond this.
     */
    private static final int MAX_PENDING = 100;

    private static final Analytics instance = new Analytics();

    private Context context;
    private final List<Pair<String, Bundle>> pending = new ArrayList<>();
    /**
     * Start of the last event of each feature/subfeature, for the duration stopEvent reports.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public static void init(Context context) {
        synchronized (instance) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        instance.sendPending();
    }

    /**
     * Sends the events recorded before a context was available.
     */
    public void sendPending() {
        List<Pair<String, Bundle>> events;
        Context ctx;
        synchronized (this) {
            ctx = context;
            if (ctx == null || pending.isEmpty()) {
                return;
            }
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pair<String, Bundle> event : events) {
            deliver(ctx, event.getFirst(), event.getSecond());
        }
    }

    // ---- feature events

    public static void trackEvent(String feature, String subfeature) {
        instance.featureEvent(feature, subfeature, null, null);
    }

    public void trackEvent(String feature, String subfeature, String action) {
        featureEvent(feature, subfeature, action, null);
    }

    public void trackEvent(String feature, String subfeature, String action, boolean fromScreen, Map.Entry<String, ?>... extras) {
        Bundle params = toBundle(extras);
        params.putBoolean("from_screen", fromScreen);
        featureEvent(feature, subfeature, action, params);
    }

    public void trackEvent(String feature, String subfeature, String source, String action, Map.Entry<String, ?> extra, Map.Entry<String, ?>... moreExtras) {
        Bundle params = toBundle(moreExtras);
        params.putAll(toBundle(new Map.Entry[]{extra}));
        putString(params, "source", source);
        featureEvent(feature, subfeature, action, params);
    }

    /**
     * Offer events: label and value add detail, e.g. the product the user looked at.
     */
    public void trackEvent(String feature, String subfeature, String action, String label, String value) {
        Bundle params = new Bundle();
        putString(params, "label", label);
        putString(params, "value", value);
        featureEvent(feature, subfeature, action, params);
    }

    public void sendEvent(String feature, String subfeature, String action, boolean fromScreen, Map.Entry<String, ?>... extras) {
        trackEvent(feature, subfeature, action, fromScreen, extras);
    }

    public void sendEvent(String feature, String action) {
        featureEvent(feature, null, action, null);
    }

    public void sendInteraction(String feature, String subfeature, String label, String action) {
        trackEvent(feature, subfeature, action, label, null);
    }

    public void sendScreenView(String screen, String action, String source) {
        Bundle params = new Bundle();
        putString(params, "source", source);
        record("screen_view", screen, null, action, params);
    }

    public void sendDuration(String feature, String subfeature, String label, long seconds) {
        trackEvent(feature, subfeature, "duration", label, String.valueOf(seconds));
    }

    public void logEvent(String feature, String subfeature, String action) {
        featureEvent(feature, subfeature, action, null);
    }

    public void logEvent(String feature, String subfeature, String action, boolean fromScreen) {
        trackEvent(feature, subfeature, action, fromScreen);
    }

    /** A setting changed from oldValue to newValue. */
    public void trackSettingChange(String feature, String setting, String newValue, String oldValue) {
        trackEvent(feature, setting, "changed", newValue, oldValue);
    }

    public void sendSettingChange(String feature, String setting, String newValue, String oldValue) {
        trackSettingChange(feature, setting, newValue, oldValue);
    }

    public void logEvent(String feature, String setting, String newValue, String oldValue) {
        trackSettingChange(feature, setting, newValue, oldValue);
    }

    public void sendEvent(String feature, String subfeature, String action) {
        trackEvent(feature, subfeature, action);
    }

    public void sendBannerEvent(String feature, String subfeature, String action) {
        trackEvent(feature, subfeature, action);
    }

    public void sendInteraction(String feature, String subfeature) {
        featureEvent(feature, subfeature, "interacted", null);
    }

    public void sendNotificationInteraction(String feature, String notification, String action, boolean fromScreen) {
        logNotificationInteraction(feature, notification, action, fromScreen);
    }

    public void trackFeatureEvent(String feature, String subfeature, String action) {
        featureEvent(feature, subfeature, action, null);
    }

    public void logInteraction(String feature, String subfeature, String action) {
        featureEvent(feature, subfeature, action, null);
    }

    public void trackAction(String feature, String subfeature, String action) {
        featureEvent(feature, subfeature, action, null);
    }

    public void logAction(String feature, String action) {
        featureEvent(feature, null, action, null);
    }

    /**
     * Ends the timed event last recorded for this feature and subfeature, with its duration in
     * whole seconds (-1 when none was recorded).
     */
    public void stopEvent(String feature, String subfeature) {
        Long start;
        synchronized (this) {
            start = startTimes.remove(key(feature, subfeature));
        }
        Bundle params = new Bundle();
        params.putLong("duration", start == null ? -1 : (SystemClock.elapsedRealtime() - start) / 1000);
        record("feature_event_end", feature, subfeature, null, params);
    }

    // ---- cards

    public void trackCardEvent(String feature, String cardId, String action) {
        record("card_event", feature, cardId, action, null);
    }

    public void trackCardEvent(String feature, String cardId, String action, boolean fromScreen) {
        Bundle params = new Bundle();
        params.putBoolean("from_screen", fromScreen);
        record("card_event", feature, cardId, action, params);
    }

    /**
     * The pair adds one parameter, e.g. ("campaign", "spring").
     */
    public void trackCardEvent(String feature, String cardId, String action, Pair<?, ?> extra) {
        Bundle params = new Bundle();
        if (extra != null && extra.getFirst() != null) {
            putString(params, String.valueOf(extra.getFirst()), extra.getSecond() == null ? null : String.valueOf(extra.getSecond()));
        }
        record("card_event", feature, cardId, action, params);
    }

    public void sendCardEvent(String feature, String cardId, String action) {
        trackCardEvent(feature, cardId, action);
    }

    public void logCardEvent(String feature, String cardId, String action) {
        trackCardEvent(feature, cardId, action);
    }

    // ---- screens

    public static void trackScreen(String screen, String source) {
        instance.record("screen_view", screen, null, source, null);
    }

    public void trackScreen(String feature, String screen, String source) {
        record("screen_view", feature, screen, source, null);
    }

    public void logView(String feature, String screen, String source) {
        trackScreen(feature, screen, source);
    }

    public void pv(String feature, String screen, String source) {
        trackScreen(feature, screen, source);
    }

    public void trackScreenEntry(String feature, String screen, String source) {
        trackScreen(feature, screen, source);
    }

    public void trackScreenExit(String feature, String screen, String source, long durationSeconds, String action) {
        Bundle params = new Bundle();
        putString(params, "source", source);
        params.putLong("duration", durationSeconds);
        record("screen_exit", feature, screen, action, params);
    }

    // ---- settings and notifications

    public void reportSettingChange(String feature, String setting, String newValue, String oldValue) {
        Bundle params = new Bundle();
        putString(params, "new_value", newValue);
        putString(params, "old_value", oldValue);
        record("setting_change", feature, setting, null, params);
    }

    public void reportSetting(String feature, String setting, String newValue, String oldValue) {
        reportSettingChange(feature, setting, newValue, oldValue);
    }

    /**
     * The VPN was stored as connected although the VPN service no longer reports it.
     */
    public void reportStaleVpnState() {
        record("vpn_state", "vpn", "stale_vpn_state", "detected", null);
    }

    public void logFeatureToggle(String feature, String setting, String newValue, String oldValue, String source) {
        Bundle params = new Bundle();
        putString(params, "new_value", newValue);
        putString(params, "old_value", oldValue);
        putString(params, "source", source);
        record("setting_change", feature, setting, null, params);
    }

    public void logNotificationInteraction(String feature, String notification, String action, boolean fromScreen) {
        Bundle params = new Bundle();
        params.putBoolean("from_screen", fromScreen);
        record("notification_event", feature, notification, action, params);
    }

    // ---- purchases

    /**
     * Result of a purchase flow: the result name, the offer and where it started, the product, and
     * the account data that lets the purchase be matched to the account.
     */
    public void trackPurchase(String result, String offer, String source, String label, String sku,
                              String userHash, String countryCode, int accountId, String storeAccountId) {
        Bundle params = new Bundle();
        putString(params, "source", source);
        putString(params, "label", label);
        putString(params, "sku", sku);
        putString(params, "user_hash", userHash);
        putString(params, "country_code", countryCode);
        params.putInt("account_id", accountId);
        putString(params, "store_account_id", storeAccountId);
        record("purchase", result, offer, null, params);
    }

    // ---- internals

    /**
     * A finished scan of the given source: items scanned, items infected and infections per
     * detection type.
     */
    public void recordDetections(String source, long ts, int totalFiles, int infectedFiles, Map<String, Integer> infectionTypesCount) {
        Bundle params = new Bundle();
        putString(params, "source", source);
        params.putLong("timestamp", ts);
        params.putInt("scanned", totalFiles);
        params.putInt("infected", infectedFiles);
        for (Map.Entry<String, Integer> type : infectionTypesCount.entrySet()) {
            params.putInt("type_" + type.getKey(), type.getValue());
        }
        featureEvent("malware_scanner", "scan", "scan_finished", params);
    }

    private void featureEvent(String feature, String subfeature, String action, Bundle params) {
        synchronized (this) {
            startTimes.put(key(feature, subfeature), SystemClock.elapsedRealtime());
        }
        record("feature_event", feature, subfeature, action, params);
    }

    private void record(String name, String feature, String subfeature, String action, Bundle params) {
        Bundle event = params != null ? params : new Bundle();
        putString(event, "feature", feature);
        putString(event, "subfeature", subfeature);
        putString(event, "action", action);
        Log.d(TAG, name + " " + event);

        Context ctx;
        synchronized (this) {
            ctx = context;
            if (ctx == null) {
                if (pending.size() >= MAX_PENDING) {
                    pending.remove(0);
                }
                pending.add(new Pair<>(name, event));
                return;
            }
        }
        deliver(ctx, name, event);
    }

    private static void deliver(Context ctx, String name, Bundle event) {
        try {
            FirebaseAnalytics.getInstance(ctx).logEvent(name, event);
        } catch (RuntimeException e) {
            Log.w(TAG, "event not sent: " + name, e);
        }
    }

    private static String key(String feature, String subfeature) {
        return feature + "/" + subfeature;
    }

    private static void putString(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    private static Bundle toBundle(Map.Entry<String, ?>[] extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras) {
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return bundle;
    }
}
