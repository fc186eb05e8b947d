/*
 * Sets up analytics reporting and hands events to the shared EventTracker, which does its work on
 * IoExecutor's background pool. The companion's start/init path runs in this order: record the app
 * version, open the events database, give the tracker a DAO and an API service, set up the state
 * and settings stores, load XML configs, require a sensor name, then configure SdkHelper. Each
 * instance registers on the default EventBus and turns circuit-breaker and device-merge events
 * into reports. Every payload gets a product-version entry, so initialization must run before any
 * event is built. Events are dropped while reporting is disabled, unless forced.
 */
package analytics;

import android.content.Context;

import app.events.EventDao;
import app.events3.DeviceMergeEvent;
import app.storage.EventsStateCache;
import app.storage.SettingsPrefs;
import com.bd.android.shared.AppLog;
import com.lantavia.karma.cache.EventsDB;
import com.lantavia.websecurity.StopwordExtractor;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import nimbus.ApiClient;
import nimbus.NimbusApi;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import sdk.SdkHelper;
import service.status.CircuitBreakerEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventManager {

    /**
     * XML resource id of the config that initialize always loads first, before any caller-supplied
     * sensor id.
     */
    private static final int defaultSensorId = Resources2.defaultSensorId;
    /**
     * Filled by setProductVersion during initialize. getProductVersion throws while it is still
     * null.
     */
    public static String productVersion;

    /**
     * Taken once when the instance is built. Every async block below runs against this tracker.
     */
    private EventTracker eventsRepo = EventTracker.Companion.getInstance();

    public EventManager() {
        // Registration is what routes bus events to the @Subscribe handlers below.
        EventBus.getDefault().register(this);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * The order matters. The version is stored first because every payload reads it.
         * EventsDB.init runs before its instance is asked for a DAO. The settings store is set up
         * before anything reads the reporting flag through isEnabled.
         */
        private void initialize(Context context, int sensorId, StopwordExtractor stopwordExtractor, boolean debugMode) {
            String productVersion = AppLog.getRunningAppVersionName(context);
            Intrinsics.checkNotNullExpressionValue(productVersion, "getRunningAppVersionName(context)");
            setProductVersion(productVersion);
            EventsDB.Companion dbCompanion = EventsDB.Companion;
            dbCompanion.init(context);
            EventTracker.Companion companion = EventTracker.Companion;
            EventDao eventDao = dbCompanion.getInstance().eventDao();
            Object service = new ApiClient().getClient().create(NimbusApi.class);
            Intrinsics.checkNotNullExpressionValue(service, "ApiClient().getClient().\u2026e(ServiceApi::class.java)");
            companion.init(eventDao, (NimbusApi) service, context);
            EventsStateCache.INSTANCE.init(context);
            SettingsPrefs.INSTANCE.init(context);
            Configuration2.Companion companion2 = Configuration2.Companion;
            // The default config is always loaded. Example: when sensorId equals the default, it
            // is loaded once; when it differs, the default loads first and then the requested id
            // loads.
            companion2.getInstance(context).loadXmlConfig(getDefaultSensorId());
            if (sensorId != getDefaultSensorId()) {
                companion2.getInstance(context).loadXmlConfig(sensorId);
            }
            // Throws if no sensor name came from either config. Everything before this point is
            // already initialized by then.
            if (Intrinsics.areEqual(companion2.getSensorName(), "undefined")) {
                throw new RuntimeException("KARMA SDK not initialized. Please provide a valid sensor_name");
            }
            SdkHelper.Companion sdkHelper = SdkHelper.Companion;
            sdkHelper.setDebug(debugMode);
            String sensorName = companion2.getSensorName();
            String displayName = companion2.getBdDisplayName();
            // The placeholder "undefined" is turned into null before it reaches SdkHelper.
            if (Intrinsics.areEqual(displayName, "undefined")) {
                displayName = null;
            }
            sdkHelper.init(context, sensorName, displayName);
        }

        public final void start(Context context, int sensorId, boolean debugMode) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Passes no stopword extractor.
            initialize(context, sensorId, null, debugMode);
        }

        public final void setProductVersion(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            EventManager.productVersion = str;
        }

        public final String getProductVersion() {
            String str = EventManager.productVersion;
            if (str != null) {
                return str;
            }
            // Throws Kotlin's uninitialized-property exception, so the return below is never
            // reached.
            Intrinsics.throwUninitializedPropertyAccessException("BD_PRODUCT_VERSION");
            return null;
        }

        public final int getDefaultSensorId() {
            return EventManager.getDefaultSensorId();
        }

        public final void init(Context context, int sensorId) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Initializes with debug mode off.
            start(context, sensorId, false);
        }

    }

    public final void flush() {
        // Does nothing while reporting is disabled. Otherwise resyncPending runs on a pool thread
        // and flush returns at once.
        if (isEnabled()) {
            IoExecutor.runAsync(eventsRepo, new Function1<EventTracker, Unit>() {
                @Override
                public Unit invoke(EventTracker eventTracker) {
                    eventTracker.resyncPending();
                    return Unit.INSTANCE;
                }

            });
        }
    }

    /**
     * Builds a fresh map, so the caller's map is never changed. Null input becomes an empty
     * LinkedHashMap. Example: {"a":1} becomes {"a":1,"bd_product_version":version}. An existing
     * key with that name is overwritten.
     */
    private Map<String, Object> addProductVersion(Map<String, ? extends Object> map) {
        Map<String, Object> mutableMap;
        if (map == null) {
            mutableMap = null;
        }
        else {
            mutableMap = MapsKt.toMutableMap(map);
        }
        if (mutableMap == null) {
            mutableMap = new LinkedHashMap<String, Object>();
        }
        mutableMap.put("bd_product_version", Companion.getProductVersion());
        return mutableMap;
    }

    /**
     * Static bridge that lets the anonymous blocks reach the private helper.
     */
    public static final Map addVersionTo(EventManager eventManager, Map map) {
        return eventManager.addProductVersion(map);
    }

    public final void sendEvent(final String eventName, final Map<String, ? extends Object> map, boolean force) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        // Returns only when force is false and reporting is disabled. With force true, the event
        // goes out regardless of the setting.
        if (!force ? !isEnabled() : false) {
            return;
        }
        IoExecutor.runAsync(eventsRepo, new Function1<EventTracker, Unit>() {
            @Override
            public Unit invoke(EventTracker eventTracker) {
                // The version is added on the worker thread, so a missing version throws there and
                // not in the caller.
                eventTracker.trackEvent(eventName, addVersionTo(EventManager.this, map));
                return Unit.INSTANCE;
            }
        });
    }

    public final void queueEvent(final String eventName, final Map<String, ? extends Object> map, boolean force) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        if (!force ? !isEnabled() : false) {
            return;
        }
        IoExecutor.runAsync(eventsRepo, new Function1<EventTracker, Unit>() {
            @Override
            public Unit invoke(EventTracker eventTracker) {
                // Unlike sendEvent, this calls the tracker's sendEvent and not trackEvent.
                eventTracker.sendEvent(eventName, addVersionTo(EventManager.this, map));
                return Unit.INSTANCE;
            }

        });
    }

    @Subscribe
    public final void onCircuitBreakerEvent(CircuitBreakerEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        Map<String, Object> itemsMap = new LinkedHashMap<>();
        itemsMap.put("service", event.getService());
        itemsMap.put("report_type", "throttling");
        itemsMap.put("throttling", event.isThrottling() ? "enabled" : "disabled");
        // Errors are attached only while throttling is on and the event carries them.
        if (event.isThrottling() && event.getErrors() != null) {
            itemsMap.put("errors", event.getErrors());
        }

        if (isEnabled()) {
            // Logs only when enabled. The unforced sendEvent below drops the report when disabled
            // anyway.
            AppLog.v("ECManager", "m_cloud_guardian_report " + itemsMap);
        }
        this.sendEvent("m_cloud_guardian_report", itemsMap, false);
    }

    @Subscribe
    public final void onDeviceMergeEvent(DeviceMergeEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        Map<String, Object> itemsMap = new LinkedHashMap<>();
        itemsMap.put("action", "request_from_endpoint");
        itemsMap.put("status", event.getStatus());
        // The HTTP code is stored under the key "http_error".
        itemsMap.put("http_error", event.getHttpCode());

        if (isEnabled()) {
            AppLog.v("ECManager", "m_router_device_deduplicated " + itemsMap);
        }
        this.sendEvent("m_router_device_deduplicated", itemsMap, false);
    }

    public final boolean isEnabled() {
        // Reads the persisted reporting flag. setEnabled writes it, which affects later sends,
        // queues and flushes.
        return SettingsPrefs.INSTANCE.getReportsStatus();
    }

    public final void setEnabled(boolean value) {
        SettingsPrefs.INSTANCE.setReportsStatus(value);
    }

    public static final int getDefaultSensorId() {
        return defaultSensorId;
    }

    public static final void init(Context context, int sensorId) {
        // Same as Companion.init: debug mode off.
        Companion.init(context, sensorId);
    }
}
