/*
 * Keeps the control-stage settings as one shared instance. The constructor loads each value from
 * the "control_stage" preferences, falling back to a built-in default. applyServerConfig changes
 * only the keys present in a server JSON object: it updates the field, queues the value for the
 * same preferences and, for some keys, passes the change to other components. Getters and is*
 * checks read the current fields. A failed preference read is reported and replaced by its
 * default, so construction does not stop on a badly typed stored value. The time of the last
 * completed server pass drives isCyvaRoExpired.
 */
package app.cyvaro;

import android.content.SharedPreferences;

import accessibility.handlers.DetectorRegistry;

import app.accessibility.MonitorController;
import app.mivinor.CloudEventManager;
import app.lambada2.ThreatKeywords;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;

import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.scanner.ScanCache;
import com.lantavia.lambada.shared.context.AppContext;

import sms.AppLockEvent;

import error.reporting.ExceptionReporter;

import events.EventRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class CyvaRoConfig {
    private static final String TAG = Log2.getTag(CyvaRoConfig.class);
    /**
     * Stored as names, not enum values, because it is the default for a string-set preference and
     * goes through fromNames when loaded.
     */
    private static final Set<String> bxAccEvents = new HashSet<>(Arrays.asList(
            LmbEventType.LMB_ACC_WEBVIEW_LAUNCHED.name(),
            LmbEventType.LMB_ACC_LOGIN.name(),
            LmbEventType.LMB_ACC_OVERLAY.name()
    ));
    /**
     * A fixed, read-only set used by isExemptEvent. Unlike the other event sets, it is never
     * loaded from preferences or server JSON.
     */
    public final Set<LmbEventType> exemptEvents = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(
                    LmbEventType.LMB_FS_SDCARD,
                    LmbEventType.LMB_NOTIF_FOREGROUND,
                    LmbEventType.LMB_GLOBAL_NOTIFICATION
            )
    ));
    /**
     * Kept so applyServerConfig can reopen the same preferences and pass the context on to other
     * components.
     */
    private final AppContext context;
    private Set<LmbEventType> blacklistedEvents;
    private long localEventsDbLimit;
    private long eventSendingPeriod;
    private Set<LmbEventType> cleanStateTriggers;
    private long cyvaRoPeriod;
    private long forcedCleanStateTime;
    private long lastUpdateTime;
    private boolean cleanStateEnabled;
    private long longTermFgStatsTime;
    private long shortTermFgStatsTime;
    private Set<String> fgSkipEvents;
    private Set<LmbEventType> whitelistedEvents;
    private int fgKeepCount;

    private ActivationState minActivationState;
    private ActivationState maxActivationState;

    private boolean bxScanEnabled;
    private Set<LmbEventType> bxEvents;

    private CyvaRoConfig(AppContext context) {
        this.context = context;
        // The same file applyServerConfig writes, so values from an earlier server update are
        // reloaded here after a restart.
        SharedPreferences preferences = context.getPreferences("control_stage");

        cleanStateEnabled = readBoolean(preferences,
                "CLEAN_STATE_ENABLED", true);

        // Defaults to 10 * 1024 = 10240.
        localEventsDbLimit = readLong(preferences,
                "LOCAL_EVENTS_DB_LIMIT", 10 * 1024);

        // The empty default means no event type is blacklisted until a server response carries
        // blEvents.
        blacklistedEvents = LmbEventType.fromNames(readStringSet(preferences,
                "BLACKLISTED_EVENTS", new HashSet<>()));

        cleanStateTriggers = LmbEventType.fromNames(readStringSet(preferences,
                "CLEAN_STATE_TRIGGERS", ThreatKeywords.appEventNames));

        whitelistedEvents = LmbEventType.fromNames(readStringSet(preferences,
                "WHITELISTED_EVENTS", ThreatKeywords.monitoredEventNames));

        // Kept as names rather than LmbEventType values, so isFgSkipEvent compares against
        // type.name().
        fgSkipEvents = readStringSet(preferences, "FG_SKIP_EVENTS",
                new HashSet<>(Arrays.asList(ThreatKeywords.accessibilityKeyEvents)));
        fgKeepCount = readInt(preferences, "FG_KEEP_CNT", 5);
        // Defaults to 15 * 60000 = 900000.
        eventSendingPeriod = readLong(preferences, "EVENT_SENDING_PERIOD",
                15 * 60000);

        // 300 * 60000 = 18000000 ms, which is 5 hours. isCyvaRoExpired compares it against
        // currentTimeMillis.
        cyvaRoPeriod = readLong(preferences, "CONTROL_STAGE_PERIOD",
                300 * 60000);
        // Defaults to 30 * 60000 = 1800000.
        forcedCleanStateTime = readLong(preferences, "FORCED_CLEAN_STATE_TIME",
                30 * 60000);
        // Both foreground stats times default to 0 until the server sends them.
        longTermFgStatsTime = readLong(preferences, "LONG_TERM_FG_STATS_TIME", 0);
        shortTermFgStatsTime = readLong(preferences, "SHORT_TERM_FG_STATS_TIME", 0);

        bxScanEnabled = readBoolean(preferences, "BX_SCAN_ENABLED", false);

        // A null stored string makes fromJsonString return an empty state. If both bounds are
        // empty, isActivationUnrestricted returns true.
        String minJasonState = readString(preferences, "MIN_ACTIVATION_STATE", null);
        String maxJsonState = readString(preferences, "MAX_ACTIVATION_STATE", null);
        minActivationState = ActivationState.fromJsonString(minJasonState);
        maxActivationState = ActivationState.fromJsonString(maxJsonState);

        // With no stored BX_EVENTS, the three accessibility event names in bxAccEvents are used.
        bxEvents = LmbEventType.fromNames(
                readStringSet(preferences, "BX_EVENTS", bxAccEvents));

        // Zero keeps isCyvaRoExpired true until an applyServerConfig pass completes.
        lastUpdateTime = 0;
    }

    /**
     * Each read helper catches any exception, such as a ClassCastException when the key holds
     * another type. It reports the exception and returns the default.
     */
    private static long readLong(SharedPreferences prefs, String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    private static int readInt(SharedPreferences prefs, String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    private static boolean readBoolean(SharedPreferences prefs, String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    private static Set<String> readStringSet(
            SharedPreferences prefs,
            String key,
            Set<String> defaultValue) {
        try {
            Set<String> values = prefs.getStringSet(key, defaultValue);
            /*
             * Defensive copy.
             */
            return new HashSet<>(values);
        } catch (Exception e) {

            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    private static String readString(
            SharedPreferences prefs,
            String key,
            String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    /**
     * Only the first call creates the instance, and its context is the one kept; contexts passed
     * later are ignored. synchronized keeps concurrent first calls from creating two instances.
     */
    public synchronized static CyvaRoConfig getInstance(AppContext context) {
        if (instance == null) {
            instance = new CyvaRoConfig(context);
        }
        return instance;
    }

    private static CyvaRoConfig instance = null;

    /**
     * A JSONException from any element propagates to applyServerConfig's catch, which then skips
     * editor.apply() and the lastUpdateTime update.
     */
    private HashSet<String> parseStringSet(JSONArray jsonSet) throws JSONException {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < jsonSet.length(); i++) {
            set.add(jsonSet.getString(i));
        }
        return set;
    }

    /**
     * Every key is optional, and an absent key leaves both the field and its stored value
     * unchanged. Fields change as each key is handled, but nothing is stored until the single
     * apply() at the end. An exception midway therefore leaves the earlier fields changed in
     * memory only, with lastUpdateTime not advanced.
     */
    public void applyServerConfig(JSONObject json) {
        try {
            SharedPreferences prefs = context.getPreferences("control_stage");
            SharedPreferences.Editor editor = prefs.edit();
            JSONArray array = null;

            // optJSONArray gives null both for a missing key and for a non-array value, so both
            // are treated as absent.
            array = json.optJSONArray("blEvents");
            if (array != null) {
                HashSet<String> blacklistedSet = parseStringSet(array);
                editor.putStringSet("BLACKLISTED_EVENTS", blacklistedSet);
                blacklistedEvents = LmbEventType.fromNames(blacklistedSet);
            }

            array = json.optJSONArray("wlEvents");
            if (array != null) {
                Set<String> whitelistSet = parseStringSet(array);
                editor.putStringSet("WHITELISTED_EVENTS", whitelistSet);
                whitelistedEvents = LmbEventType.fromNames(whitelistSet);
            }

            array = json.optJSONArray("fgSkipEvents");
            if (array != null) {
                fgSkipEvents = parseStringSet(array);
                editor.putStringSet("FG_SKIP_EVENTS", fgSkipEvents);
            }

            if (json.has("fgKeepCnt")) {
                // The fallback 5 applies only when the key exists but its value can't be read as
                // an int.
                fgKeepCount = json.optInt("fgKeepCnt", 5);
                editor.putInt("FG_KEEP_CNT", fgKeepCount);
            }

            if (json.has("eventPeriod")) {
                eventSendingPeriod = json.optLong("eventPeriod",
                        15 * 60000);
                editor.putLong("EVENT_SENDING_PERIOD", eventSendingPeriod);
            }

            if (json.has("localEL")) {
                localEventsDbLimit = json.optLong("localEL",
                        10 * 1024);
                editor.putLong("LOCAL_EVENTS_DB_LIMIT", localEventsDbLimit);
            }

            if (json.has("csPeriod")) {
                cyvaRoPeriod = json.optLong("csPeriod",
                        300 * 60000);
                editor.putLong("CONTROL_STAGE_PERIOD", cyvaRoPeriod);
            }

            if (json.has("cleanStateEnabled")) {
                cleanStateEnabled = json.optBoolean(
                        "cleanStateEnabled", true);
                // Besides being stored, this value is pushed straight to CleanState.
                CleanState.getInstance(context).setEnabled(cleanStateEnabled);
                editor.putBoolean("CLEAN_STATE_ENABLED", cleanStateEnabled);
            }

            array = json.optJSONArray("cleanStateTriggers");
            if (array != null) {
                Set<String> triggerSet = parseStringSet(array);
                editor.putStringSet("CLEAN_STATE_TRIGGERS", triggerSet);
                cleanStateTriggers = LmbEventType.fromNames(triggerSet);
            }

            if (json.has("forcedCleanStateTime")) {
                forcedCleanStateTime = json.optLong("forcedCleanStateTime",
                        30 * 60000);
                editor.putLong("FORCED_CLEAN_STATE_TIME", forcedCleanStateTime);
            }

            // The cache is cleared only when the value is true. The flag is not stored, so it
            // takes effect once per response that carries it.
            if (json.has("wipeCache") && json.optBoolean("wipeCache", false)) {
                ScanCache.getInstance(context).clear();
            }

            // Only presence is tested, so any value, even false, triggers the refresh.
            if (json.has("wipeBxCache")) {
                CloudEventManager.getInstance(context).refresh();
            }

            array = json.optJSONArray("accWl");
            // The accessibility keys go to EventRegistry and are not written by this editor.
            EventRegistry reg = EventRegistry.getInstance();
            if (array != null) {
                Set<String> accWl = parseStringSet(array);
                reg.setAccessibilityWhitelist(context, accWl);
            }

            if (json.has("enableAcc")) {
                boolean enableAcc = json.optBoolean("enableAcc", true);
                reg.setAccessibilityEnabled(context, enableAcc);
            }

            if (json.has("enableGPlayScan")) {
                boolean enableGPlay = json.optBoolean("enableGPlayScan", true);
                // Passed straight to MonitorController and not stored here.
                MonitorController.setEnabled(enableGPlay);
            }

            array = json.optJSONArray("min");
            if (array != null) {
                // The raw array text is stored so the constructor can rebuild the same state
                // through fromJsonString after a restart.
                ActivationState activation = ActivationState.fromJson(array);
                editor.putString("MIN_ACTIVATION_STATE", array.toString());
                minActivationState = activation;
            }

            array = json.optJSONArray("max");
            if (array != null) {
                ActivationState activation = ActivationState.fromJson(array);
                editor.putString("MAX_ACTIVATION_STATE", array.toString());
                maxActivationState = activation;
            }

            if (json.has("longFgStatsTime")) {
                longTermFgStatsTime = json.optLong("longFgStatsTime", 0);
                editor.putLong("LONG_TERM_FG_STATS_TIME", longTermFgStatsTime);
            }

            if (json.has("shortFgStatsTime")) {
                shortTermFgStatsTime = json.optLong("shortFgStatsTime", 0);
                editor.putLong("SHORT_TERM_FG_STATS_TIME", shortTermFgStatsTime);
            }

            // Set when either BX setting changes, so the detectors are reset once even if both
            // keys arrive together.
            boolean needsRefreshing = false;
            if (json.has("bxScanEnabled")) {
                // With no fallback given, a value that isn't a boolean reads as false.
                bxScanEnabled = json.optBoolean("bxScanEnabled");
                editor.putBoolean("BX_SCAN_ENABLED", bxScanEnabled);
                needsRefreshing = true;
            }

            if (json.has("smsMask")) {
                // 0x1FF is used only when the value can't be read as an int. The mask goes to
                // AppLockEvent and is not stored here.
                int smsMask = json.optInt("smsMask", 0x1FF);
                AppLockEvent.getInstance(context).setSmsMask(smsMask);
            }

            array = json.optJSONArray("bxEvents");
            if (array != null) {
                Set<String> bxEvents = parseStringSet(array);
                editor.putStringSet("BX_EVENTS", bxEvents);
                // this is needed because the local bxEvents hides the field.
                this.bxEvents = LmbEventType.fromNames(bxEvents);
                needsRefreshing = true;
            }

            if (needsRefreshing) {
                // Runs before editor.apply(), so these preferences still hold the old stored
                // values during the reset, while the fields already hold the new ones.
                DetectorRegistry.resetAll(context);
            }

            // One write covers every key changed in this pass.
            editor.apply();

            // Reached only when no exception was thrown, so a failed pass leaves isCyvaRoExpired
            // as it was.
            lastUpdateTime = System.currentTimeMillis();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    public boolean isBxEvent(LmbEventType type) {
        // Returns false when no BX event set is held.
        if (bxEvents == null) {
            return false;
        }
        return bxEvents.contains(type);
    }

    public boolean isBlacklistedEvent(AppRecord record) {
        LmbEventType eventType = record.getEventType();
        if (blacklistedEvents.contains(eventType)) {
            return true;
        } else {
            return false;
        }
    }

    public Set<LmbEventType> getBxEvents() {
        // Returns the held set itself, not a copy.
        return bxEvents;
    }

    public Set<LmbEventType> getBlacklistedEvents() {
        return blacklistedEvents;
    }

    public Set<LmbEventType> getCleanStateTriggers() {
        return cleanStateTriggers;
    }

    public long getCyvaRoPeriod() {
        return cyvaRoPeriod;
    }

    public long getEventSendingPeriod() {
        return eventSendingPeriod;
    }

    public long getForcedCleanStateTime() {
        return forcedCleanStateTime;
    }

    public long getLocalEventsDbLimit() {
        return localEventsDbLimit;
    }

    public long getLongTermFgStatsTime() {
        return longTermFgStatsTime;
    }

    public ActivationState getMaxActivationState() {
        return maxActivationState;
    }

    public ActivationState getMinActivationState() {
        return minActivationState;
    }

    public long getShortTermFgStatsTime() {
        return shortTermFgStatsTime;
    }

    public boolean isBxScanEnabled() {
        return bxScanEnabled;
    }

    public boolean isBxEventFor(AppRecord record) {
        return isBxEvent(record.getEventType());
    }

    public boolean isCleanStateEnabled() {
        return cleanStateEnabled;
    }

    public boolean isExemptEvent(AppRecord event) {
        return exemptEvents.contains(event.getEventType());
    }

    public boolean isWhitelistedEvent(AppRecord event) {
        return whitelistedEvents.contains(
                event.getEventType());
    }

    public boolean isFgSkipEvent(LmbEventType type) {
        // Matches by enum name because fgSkipEvents holds strings.
        return fgSkipEvents.contains(type.name());
    }

    public boolean isActivationUnrestricted() {
        // True only when both bounds hold no codes, for example when neither key was ever stored
        // or both arrived as []. A stored [0] is not empty even though it matches every type.
        return minActivationState.isEmpty() && maxActivationState.isEmpty();
    }

    /**
     * The check is strictly greater, so exactly cyvaRoPeriod after the last update still
     * counts as current.
     */
    public boolean isCyvaRoExpired() {
        return System.currentTimeMillis() - lastUpdateTime > cyvaRoPeriod;
    }
}
