package app.lambada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import app.accessibility.MonitorController;
import app.telemetry.LmbEventType;
import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.lambada.sensors.AccessibilitySensor2;
import com.lantavia.lambada.sensors.CalnorioImpactDao;
import com.lantavia.lambada.sensors.ConnectivityChangeSensor;
import com.lantavia.lambada.sensors.NotificationsSensor$NotificationService;
import com.lantavia.lambada.sensors.DeviceBootSensor;
import com.lantavia.lambada.sensors.PackageChangedSensor;
import com.lantavia.lambada.sensors.SmsSensor;
import com.lantavia.lambada.sensors.TimeSensor;
import com.lantavia.lambada.sensors.UsbSensor;
import org.robolectric.util.ReflectionHelpers;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;
import app.lambada2.LambadaManager;

import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.scanner.falx.FalxScanService;
import com.lantavia.lambada.service.LambadaObserverLogic;
import com.lantavia.lambada.service.LambadaObserverService;
import com.lantavia.lambada.service.LambadaObserverWorker;
import com.lantavia.lambada.service.ServiceLauncher;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stats.foreground.EventStore;
import stats.foreground.StoredEvent;

/**
 * The behaviour observer: started by LambadaManager (behind the subscription gate, so the test
 * starts it itself), it runs the sensors and stores their events for the cloud.
 */
@RunWith(AppTestRunner.class)
public class ObserverTest {
    static ServiceController<LambadaObserverService> service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        resetObserver();
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        plentyOfMemory(app);
    }

    /** A device with memory to spare (Robolectric reports none, which the sensors read as low memory). */
    public static void plentyOfMemory(Application app) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2L << 30;
        memory.threshold = 100L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() throws Exception {
        resetObserver();
    }

    /** The server's control answer that switches every event type on (activation state [0]). */
    static void allowAllEvents(Application app) throws Exception {
        AppInitializer.init(app);
        CyvaRoConfig.getInstance(AppContext.getInstance()).applyServerConfig(new JSONObject("{\"min\":[0],\"max\":[0]}"));
    }

    /** Starts the observer the way AppAnomalyDetector does, then creates the service the system would start. */
    static void startObserver(Application app) {
        bindFalx(app);
        service = Robolectric.buildService(LambadaObserverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LambadaObserverService.class),
                service.get().onBind(null));
        LambadaManager.startForeground(app, new Notification(), 9999, true);
        service.withIntent(shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The APK scanner service (its own process on a device), as the system binds it. */
    static void bindFalx(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FalxScanService.class),
                Robolectric.setupService(FalxScanService.class).onBind(null));
    }

    /** Each sensor's singleton, the observer's logic and launcher, and the config and event caches are process-wide. */
    static void resetObserver() throws Exception {
        LambadaObserverLogic logic = ReflectionHelpers.getStaticField(LambadaObserverLogic.class, "instance");
        List<String> singletons = new ArrayList<>(List.of("com.lantavia.lambada.service.LambadaObserverLogic",
                "com.lantavia.lambada.service.ObserverHooks", "app.cyvaro.CyvaRoConfig", "app.mivinor.CloudEventManager",
                "com.lantavia.lambada.cs.CleanState", "com.lantavia.lambada.scanner.ScanCache", "app.util.DeviceState",
                "com.lantavia.lambada.scanner.falx.FalxScanManager", "exceptions.ExceptionList", "stats.foreground.PackageStore",
                "stats.foreground.AppInstallTracker", "app.permissions.PermissionMonitor", "com.lantavia.lambada.stats.ForegroundStats",
                "scanner.playstore.ScannerHolder", "scanner.playstore.RegexFilter", "app.accessibility.LiveEventReporter",
                "com.lantavia.lambada.gplay.cs.AppRepController", "config.ConfigManager",
                "com.lantavia.lambada.sensors.NotificationsSensor$NotificationService"));
        for (BaseSensor sensor : logic != null ? logic.getSensors() : new BaseSensor[0]) {
            singletons.add(sensor.getClass().getName());
        }
        if (service != null) {
            service.destroy();
            service = null;
        } else if (logic != null && ReflectionHelpers.getField(logic, "cloudHelper") != null) {
            // Started without the service (by the worker): stopped as the service's end stops it.
            logic.stop();
        }
        MonitorController.stopMonitoring();
        clearInstances(singletons.toArray(new String[0]));
        for (String[] field : new String[][]{{"com.lantavia.lambada.service.LambadaObserverLogic", "started"},
                {"com.lantavia.lambada.service.ServiceLauncher", "started"}, {"com.lantavia.lambada.service.ServiceLauncher", "service"},
                {"com.lantavia.lambada.service.ServiceLauncher", "fallbackUsed"}, {"app.lambada2.LambadaManager", "knownPackages"},
                {"app.lambada2.LambadaManager", "engine"}, {"com.lantavia.lambada.sensors.NotificationsSensor$NotificationService", "connected"},
                {"accessibility.handlers.DetectorRegistry", "detectors"}, {"scanner.playstore.PlayStoreNodeScanner", "lastKey"},
                {"com.lantavia.lambada.shared.context.AppContext", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            setStatic(Class.forName(field[0]), field[1], f.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Empties the static field instance of each named class (the process-wide singletons). */
    public static void clearInstances(String... classNames) throws Exception {
        for (String name : classNames) {
            setStatic(Class.forName(name), "instance", null);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The live events of the type stored for the cloud (Lambada.Events.db) whose text holds the given text. */
    static int storedEvents(LmbEventType type, String text) {
        int count = 0;
        EventStore store = EventStore.create(AppContext.getInstance());
        List<StoredEvent> events = store.fetch(1000);
        store.close();
        for (StoredEvent event : events == null ? List.<StoredEvent>of() : events) {
            if ((type == null || event.data.optInt("id") == type.getCode()) && !event.data.optBoolean("init_state")
                    && event.data.toString().contains(text)) {
                count++;
            }
        }
        return count;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(done, 1000);
    }

    /** Idles the main looper until done, at most tries times 10 ms. */
    static void waitFor(java.util.function.BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void aNewAppIsStoredOnceTheObserverRuns() throws Exception {
        // A new user has no subscription, so nothing starts the observer from the app's start.
        assertFalse(LambadaManager.isServiceRunning());
        allowAllEvents(app);
        startObserver(app);
        assertTrue(LambadaManager.isServiceRunning());
        waitFor(() -> AppInstallSensor.getInstance().isStarted());

        install(app, "com.example.newapp");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp")));
        waitFor(() -> storedEvents(LmbEventType.LMB_GLOBAL_APP_INSTALL, "com.example.newapp") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_APP_INSTALL, "com.example.newapp"));
        List<WorkInfo> sending = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Lambada.SendEventsWorker").get();
        assertEquals(1, sending.size());
    }

    @Test
    public void anAppThatHidesItsLauncherIconIsReportedAsHidden() throws Exception {
        ComponentName main = new ComponentName("com.example.hider", "com.example.hider.Main");
        install(app, "com.example.hider");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> PackageChangedSensor.getInstance().isStarted());

        app.getPackageManager().setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.hider"))
                .putExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST, new String[]{main.getClassName()}));
        waitFor(() -> storedEvents(LmbEventType.LMB_APP_HIDDEN_APP, "com.example.hider") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_APP_HIDDEN_APP, "com.example.hider"));
    }

    @Test
    public void aBootIsCountedAndReportedOnceTheSensorsRefresh() throws Exception {
        allowAllEvents(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.getSharedPreferences("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES", 0).getLong("count", 0));

        startObserver(app);
        waitFor(() -> DeviceBootSensor.getInstance().isStarted());
        // The poll tick (every 10 s) refreshes the sensors; the boot goes out on the first refresh after the start.
        ServiceLauncher.runSensors(AppContext.getInstance());
        waitFor(() -> storedEvents(LmbEventType.LMB_GLOBAL_DEVICE_BOOT, "") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_DEVICE_BOOT, ""));
    }

    /** The accessibility service, connected as the system connects it. */
    ServiceController<BdAccessibilityService> connectAccessibility() {
        ServiceController<BdAccessibilityService> accessibility = Robolectric.buildService(BdAccessibilityService.class).create();
        ReflectionHelpers.callInstanceMethod(accessibility.get(), "onServiceConnected");
        return accessibility;
    }

    @Test
    public void anAppDrawingOverOthersIsReportedByTheOverlayDetector() throws Exception {
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> AccessibilitySensor2.peekInstance() != null && AccessibilitySensor2.peekInstance().isStarted());
        ServiceController<BdAccessibilityService> accessibility = connectAccessibility();
        AccessibilityNodeInfo overlay = AccessibilityNodeInfo.obtain();
        overlay.setPackageName("com.example.overlay");
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setType(AccessibilityWindowInfo.TYPE_SYSTEM);
        shadowOf(window).setRoot(overlay);
        shadowOf(accessibility.get()).setWindows(List.of(window));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.overlay");
        accessibility.get().onAccessibilityEvent(event);
        waitFor(() -> storedEvents(LmbEventType.LMB_ACC_OVERLAY, "com.example.overlay") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_ACC_OVERLAY, "com.example.overlay"));
        accessibility.destroy();
    }

    /** A Play Store app page: the search bar, then the app's name in the title bar and its developer. */
    static AccessibilityNodeInfo playStorePage(String label, String developer) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setClassName("android.view.ViewGroup");
        root.setBoundsInScreen(new Rect(0, 0, 320, 470));
        AccessibilityNodeInfo search = node("android.widget.EditText", "Search", new Rect(20, 50, 60, 70));
        AccessibilityNodeInfo app = node("android.widget.TextView", label, new Rect(80, 50, 200, 70));
        AccessibilityNodeInfo dev = node("android.widget.TextView", developer, new Rect(80, 75, 200, 90));
        for (AccessibilityNodeInfo child : List.of(search, app, dev)) {
            shadowOf(root).addChild(child);
        }
        return root;
    }

    private static AccessibilityNodeInfo node(String className, String text, Rect bounds) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        return node;
    }

    static void showPlayStore(ServiceController<BdAccessibilityService> accessibility, AccessibilityNodeInfo page) {
        shadowOf(accessibility.get()).setRootInActiveWindow(page);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.vending");
        event.setClassName("android.widget.TextView");
        accessibility.get().onAccessibilityEvent(event);
    }

    @Test
    public void thePlayStoreReaderReportsTheAppPageShown() throws Exception {
        startObserver(app);
        ServiceController<BdAccessibilityService> accessibility = connectAccessibility();

        showPlayStore(accessibility, playStorePage("Torch Deluxe", "Bright Apps Ltd"));
        waitFor(() -> storedEvents(null, "Torch Deluxe") > 0);

        assertEquals(1, storedEvents(null, "Bright Apps Ltd"));
        accessibility.destroy();
    }

    @Test
    public void clockUsbAndWifiChangesAreStored() throws Exception {
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> TimeSensor.getInstance().isStarted() && UsbSensor.getInstance().isStarted()
                && ConnectivityChangeSensor.getInstance().isStarted());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true).putExtra("adb", true));
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", 3));
        waitFor(() -> storedEvents(LmbEventType.LMB_GLOBAL_TIME_CHANGED, "") > 0 && storedEvents(LmbEventType.LMB_USB_STATE, "") > 0
                && storedEvents(LmbEventType.LMB_GLOBAL_CONN_CHANGE, "") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_TIME_CHANGED, ""));
        assertEquals(1, storedEvents(LmbEventType.LMB_USB_STATE, "\"adb\":true"));
        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_CONN_CHANGE, ""));
    }

    /** The SMS provider, which refuses to be read until READ_SMS is granted. */
    public static class SmsProvider extends ContentProvider {
        static boolean granted;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type TEXT, address TEXT, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!granted) {
                throw new SecurityException("READ_SMS");
            }
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("sms", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ContentValues sms(long date) {
        ContentValues values = new ContentValues();
        values.put("type", "1");
        values.put("address", "+40700000000");
        values.put("body", "see you at 5");
        values.put("date", date);
        return values;
    }

    /** READ_SMS granted after the sensor started: the message that comes then is stored, the inbox's history is not. */
    @Test
    public void anSmsAfterReadSmsIsGrantedIsStoredButNotTheHistory() throws Exception {
        Uri inbox = Uri.parse("content://sms");
        SmsProvider.granted = false;
        SmsProvider provider = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        provider.insert(inbox, sms(System.currentTimeMillis() - 86400000L));
        provider.insert(inbox, sms(System.currentTimeMillis() - 3600000L));
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> SmsSensor.getInstance().isStarted());

        SmsProvider.granted = true;
        provider.insert(inbox, sms(System.currentTimeMillis() + 1000));
        app.getContentResolver().notifyChange(inbox, null);
        waitFor(() -> storedEvents(LmbEventType.LMB_SMS_RECEIVED, "") > 0);
        waitFor(() -> false, 20);

        assertEquals(1, storedEvents(LmbEventType.LMB_SMS_RECEIVED, ""));
    }

    @Test
    public void aPostedNotificationIsStoredOnceTheSystemBindsTheListener() throws Exception {
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> CalnorioImpactDao.getInstance().isStarted());
        // The system binds the listener service once the user grants notification access.
        ServiceController<NotificationsSensor$NotificationService> listener =
                Robolectric.buildService(NotificationsSensor$NotificationService.class).create();
        listener.get().onListenerConnected();

        listener.get().onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0, 0,
                new Notification(), android.os.Process.myUserHandle(), System.currentTimeMillis()));
        waitFor(() -> storedEvents(LmbEventType.LMB_GLOBAL_NOTIFICATION, "com.example.chat") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_NOTIFICATION, "com.example.chat"));
        listener.get().onListenerDisconnected();
        listener.destroy();
    }

    /** The system restarts the killed service (the process is new) with the intent it redelivers. */
    @Test
    public void aServiceRestartedWithItsIntentKeepsTheBehaviouralAlertsOn() throws Exception {
        bindFalx(app);
        setStatic(LambadaObserverService.class, "behavioralAlertEnabled", false);
        service = Robolectric.buildService(LambadaObserverService.class, new Intent(app, LambadaObserverService.class)
                .putExtra("lambada_intent_behavioral_alert_enabled", true));
        service.create().startCommand(Service.START_FLAG_REDELIVERY, 1);

        assertTrue(LambadaObserverLogic.isEngineActive());
    }

    /** Where a foreground service may not start (API 31+), the launcher's worker starts the observer in-process. */
    @Test
    public void theFallbackWorkerStartsTheObserver() throws Exception {
        allowAllEvents(app);
        bindFalx(app);
        LambadaObserverWorker worker = TestListenableWorkerBuilder.from(app, LambadaObserverWorker.class)
                .setInputData(new Data.Builder().putBoolean("BEHAVIOR_ALERTS_ENABLED", true).build()).build();

        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        waitFor(() -> AppInstallSensor.getInstance().isStarted());
        assertTrue(AppInstallSensor.getInstance().isStarted());
        assertTrue(LambadaObserverLogic.isEngineActive());
    }
}
