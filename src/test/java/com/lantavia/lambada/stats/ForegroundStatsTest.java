package com.lantavia.lambada.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;

import com.lantavia.lambada.sensors.AccessibilitySensor2;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;

import events.EventRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnorex.StorageTerm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import server.CloudServer;
import stats.foreground.FgStatsDatabase;

/**
 * Foreground statistics as the observer runs them: LambadaManager.start creates ForegroundStats,
 * the observer's accessibility sensor hands each window change to recordPackage, and a screen
 * change after the period's end stores the period's report in Stats.Fg.db and queues its upload to
 * the server at connect_server_url (the server stand-in).
 */
@RunWith(AppTestRunner.class)
public class ForegroundStatsTest {
    private Application app;
    private AppContext ctx;
    private AccessibilitySensor2 sensor;

    @Before
    public void startObserverParts() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppInitializer.init(app);
        ctx = AppContext.getInstance();
    }

    /** The engine's parts are process-wide singletons: the next test starts without this one's. */
    @After
    public void reset() throws Exception {
        if (sensor != null) {
            sensor.revert(ctx);
        }
        for (String[] field : new String[][]{{"com.lantavia.lambada.shared.context.AppContext", "instance"},
                {"app.util.DeviceState", "instance"}, {"app.cyvaro.CyvaRoConfig", "instance"},
                {"com.lantavia.lambada.stats.ForegroundStats", "instance"}, {"com.lantavia.lambada.stats.ForegroundStats", "stateStore"},
                {"com.lantavia.lambada.stats.ShortTermStats", "instance"}, {"com.lantavia.lambada.stats.LongTermStats", "instance"},
                {"com.lantavia.lambada.stats.ScreenTimeCounter", "shortTermInstance"},
                {"com.lantavia.lambada.stats.ScreenTimeCounter", "longTermInstance"}, {"stats.foreground.FgStatsDatabase", "instance"},
                {"app.scan.ScanDedupCache", "instance"}, {"com.lantavia.lambada.shared.screen.ScreenStateMonitor", "instance"},
                {"com.lantavia.lambada.sensors.AccessibilitySensor2", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field clients = Class.forName("melnorex.MelnoRex").getDeclaredField("instances");
        clients.setAccessible(true);
        ((Map<?, ?>) clients.get(null)).clear();
    }

    private static void window(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".MainActivity");
        EventRegistry.getInstance().onAccessibilityEvent(event);
    }

    @Test
    public void foregroundChangesAreCountedAndStoredAsThePeriodsReport() throws Exception {
        // The stats cloud sets the short period (2 s here); the long one stays 0, which collects nothing.
        CyvaRoConfig.getInstance(ctx).applyServerConfig(new JSONObject().put("shortFgStatsTime", 2000));
        ForegroundStats.getInstance(ctx);
        sensor = AccessibilitySensor2.getInstance(ctx, true);
        sensor.apply(ctx);

        window("com.example.mail");
        window("com.example.mail"); // the app already in front: its entry runs on
        window("com.example.maps");
        window("com.android.launcher3"); // the launcher ends the entry and counts for no app
        window("com.example.mail");
        Thread.sleep(2100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject report = null;
        for (int i = 0; i < 200 && report == null; i++) {
            Thread.sleep(10);
            report = FgStatsDatabase.getInstance(ctx).getUnsentStats(StorageTerm.SHORT_TERM);
        }
        assertNotNull(report);
        assertEquals(1, report.getInt("type"));
        JSONObject stat = report.getJSONObject("stat");
        assertEquals(2, stat.getLong("t"));
        Map<String, JSONObject> byApp = new HashMap<>();
        JSONArray fs = stat.getJSONArray("fs");
        for (int i = 0; i < fs.length(); i++) {
            byApp.put(fs.getJSONObject(i).getString("pkn"), fs.getJSONObject(i));
        }
        assertEquals(2, byApp.size());
        // Two sessions of mail, the first one from a launch; maps once, from a launch.
        assertEquals(2, byApp.get("com.example.mail").getInt("fg_cnt"));
        assertEquals(1, byApp.get("com.example.mail").getInt("cnt_n"));
        assertEquals(1, byApp.get("com.example.maps").getInt("fg_cnt"));
        assertEquals(1, byApp.get("com.example.maps").getInt("cnt_n"));
        // What the upload worker reads and posts: this period's report, and nothing long-term.
        assertEquals(report.toString(), ShortTermStats.getInstance(ctx).getCachedStats().toString());
        assertNull(LongTermStats.getInstance(ctx).getCachedStats());

        List<WorkInfo> upload = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Lambada.FgStats.RetryFgStatsWorker").get();
        assertEquals(1, upload.size());
        assertEquals(WorkInfo.State.ENQUEUED, upload.get(0).getState());

        // Once a network is up the upload posts the report; what the server took is not sent again.
        CloudServer server = CloudServer.start(app);
        try {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(upload.get(0).getId());
            assertEquals(report.toString(), server.foregroundStats().get(0).toString());
            assertNull(FgStatsDatabase.getInstance(ctx).getUnsentStats(StorageTerm.SHORT_TERM));
            assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(upload.get(0).getId()).get().getState());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aShorterPeriodThatHasAlreadyPassedDropsTheStatsWithoutAReport() throws Exception {
        CyvaRoConfig config = CyvaRoConfig.getInstance(ctx);
        config.applyServerConfig(new JSONObject().put("shortFgStatsTime", 60000));
        ForegroundStats.getInstance(ctx);
        sensor = AccessibilitySensor2.getInstance(ctx, true);
        sensor.apply(ctx);
        window("com.example.mail");

        config.applyServerConfig(new JSONObject().put("shortFgStatsTime", 1000));
        Thread.sleep(1100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(100);
        assertNull(FgStatsDatabase.getInstance(ctx).getUnsentStats(StorageTerm.SHORT_TERM));
        assertNull(ShortTermStats.getInstance(ctx).getCachedStats());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("Lambada.FgStats.RetryFgStatsWorker").get().isEmpty());
    }
}
