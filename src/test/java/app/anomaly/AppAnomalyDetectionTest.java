package app.anomaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;


import alerts.Alert;
import app.ServiceLocator;
import app.cards.CardFragment;
import app.malware.ui.MalwareFragment;
import app.lambada2.LambadaManager;
import app.modules.ModuleSettings;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.antimalware.BehaviouralDetectionAlertService;
import com.lantavia.security.antimalware.behavioural.db.BehaviouralDatabase;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import detection.DetectionAlert;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * App anomaly detection: a detection the engine raises is stored in behavioural_detection and
 * shown over other apps (or notified without that permission).
 */
@RunWith(AppTestRunner.class)
public class AppAnomalyDetectionTest {
    private static final String BAD = "com.example.sneaky";

    private ActivityController<MainActivity> controller;

    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The detector, its databases and the engine's state are process-wide; each test starts without them. */
    @Before
    @After
    public void forgetDetector() throws Exception {
        LambadaManager.setListener(null);
        ServiceLocator.reset();
        for (String[] field : new String[][]{
                {"com.lantavia.security.antimalware.behavioural.db.BehaviouralDatabase", "instance"},
                {"com.lantavia.security.antimalware.activityThreatsTracking.db.ThreatsActivityTrackingDatabase", "instance"},
                {"com.lantavia.lambada.shared.context.AppContext", "instance"},
                {"exceptions.ExceptionList", "instance"},
                {"app.ServiceLocator", "preferences"}, {"alerts.AlertStore", "instance"}, {"app.scan3.ScanCache", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
    }

    @Test
    public void aDetectionIsStoredAndShownOverOtherAppsAndItsAppCanBeExcluded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = BAD;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = BAD;
        info.applicationInfo.nonLocalizedLabel = "Sneaky";
        shadowOf(app.getPackageManager()).installPackage(info);

        // From the app's start a new user has no subscription: the engine stays off, the
        // dashboard offers no anomaly-detection card, and without a licence check the detector
        // does not start, so a verdict the cloud scanner hands on reaches no one.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceLocator.getCloudScanner().startScan();
        LambadaManager.notifyListener(new Alert(3, BAD, 2));
        assertFalse(LambadaManager.isServiceRunning());
        assertFalse(ModuleSettings.instance.isAppAnomalyEnabled());
        assertTrue(waitForRows(app, 0).isEmpty());

        // Behind that gate: the detector's alert callback, which startScan registers.
        ShadowSettings.setCanDrawOverlays(true);
        raise(new Alert(3, BAD, 2));

        assertEquals(BAD + ",3,2", waitForRows(app).get(0));
        assertEquals(1, ServiceLocator.getPreferences().getDetectionCount());
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !BehaviouralDetectionAlertService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(BAD, started.getStringExtra("MALWARE_PACKAGE_NAME"));

        ServiceController<BehaviouralDetectionAlertService> alert =
                Robolectric.buildService(BehaviouralDetectionAlertService.class, started).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) alert.get().getSystemService(Application.WINDOW_SERVICE);
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
        assertEquals("Sneaky", ((TextView) overlay.findViewById(R.id.detected_app_title)).getText().toString());
        // it reads as an alert: a heading, and a word on each of its buttons
        assertEquals(app.getString(R.string.behavioral_detection_alert_title), ((TextView) overlay.findViewById(R.id.title)).getText().toString());
        for (int button : new int[]{R.id.uninstall_button, R.id.add_to_exceptions, R.id.later_button}) {
            assertFalse(((Button) overlay.findViewById(button)).getText().toString().isEmpty());
        }

        overlay.findViewById(R.id.add_to_exceptions).performClick();
        assertTrue(LambadaManager.isExcluded(app, BAD));
        assertTrue(waitForRows(app, 0).isEmpty());
        alert.destroy();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheDetectionIsNotifiedAndACleanVerdictOnlyCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        raise(new Alert(0, "com.example.clean", 0));
        raise(new Alert(4, BAD, 1));

        assertEquals(BAD + ",4,1", waitForRows(app).get(0));
        assertEquals(2, ServiceLocator.getPreferences().getDetectionCount());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.behavioral_detection_notif_title, BAD),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The dashboard lists the card only for a licence with app anomaly detection, which a new user
     * has not: it is placed here as the dashboard would.
     */
    @Test
    public void theDashboardCardOffersTheDetectionAndItsActivateOpensTheMalwareScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        Fragment card = CardFragment.createCard("CARD_AUTOPILOT_APP_ANOMALY_DETECTION_NOT_ACTIVATED", 1);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fullscreen_container, card).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the binding's next frame

        View view = card.requireView();
        assertEquals(app.getString(R.string.malware_scan_behavioural_detection_title),
                ((TextView) view.findViewById(R.id.subtitle_tv)).getText().toString());
        assertEquals("Turn on App Anomaly Detection to catch apps that start behaving suspiciously.",
                ((TextView) view.findViewById(R.id.content_tv)).getText().toString());
        Button activate = view.findViewById(R.id.activate_btn);
        assertEquals(app.getString(R.string.onboarding_text_button_activate), activate.getText().toString());

        activate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MalwareFragment);
    }

    /** What LambadaManager's listener calls once startScan has set it. */
    public static void raise(DetectionAlert alert) throws Exception {
        Method callback = AppAnomalyDetector.class.getDeclaredMethod("handleAlertCallback", DetectionAlert.class);
        callback.setAccessible(true);
        callback.invoke(ServiceLocator.getCloudScanner(), alert);
    }

    private static List<String> waitForRows(Application app) throws Exception {
        return waitForRows(app, 1);
    }

    /** The detector writes off the main thread; waits for the table to hold the given number of rows. */
    public static List<String> waitForRows(Application app, int count) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            rows.clear();
            try (Cursor c = BehaviouralDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT packageName, code, type FROM behavioural_detection")) {
                while (c.moveToNext()) rows.add(c.getString(0) + "," + c.getInt(1) + "," + c.getInt(2));
            }
            if (rows.size() == count) return rows;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rows;
    }
}
