package app.mivinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.cyvaro.ActivationState;
import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.anomaly.AppAnomalyDetectionTest;
import app.lambada2.LambadaManager;

import com.lantavia.lambada.cloudcom.NotEnoughTimePassedException;
import com.lantavia.lambada.gplay.cs.AppRepController;
import com.lantavia.lambada.gplay.cs.GooglePlayControlWorker;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;

import config.ConfigManager;

import stats.foreground.EventStore;
import stats.foreground.StoredEvent;

import server.CloudServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's cloud control stage and the Google Play control, sent to the server at
 * connect_server_url (the server stand-in), whose answer the engine applies.
 */
@RunWith(AppTestRunner.class)
public class CloudControlTest {
    /** The engine's cloud parts are process-wide; each test starts without them. */
    @Before
    @After
    public void forgetEngine() throws Exception {
        for (String[] field : new String[][]{{"app.mivinor.CloudEventManager", "instance"}, {"app.cyvaro.CyvaRoConfig", "instance"},
                {"app.mivinor.ControlCloudSender", "lastSendMillis"}, {"app.mivinor.DbInitializer", "instance"},
                {"com.lantavia.lambada.gplay.cs.AppRepController", "instance"}, {"com.lantavia.lambada.gplay.cs.AppRepController", "lastRunTime"},
                {"com.lantavia.lambada.cs.CleanState", "instance"}, {"config.ConfigManager", "instance"},
                {"com.lantavia.lambada.shared.screen.ScreenStateMonitor", "instance"},
                {"com.lantavia.lambada.shared.context.AppContext", "instance"}, {"app.util.DeviceState", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
        Field clients = Class.forName("melnorex.MelnoRex").getDeclaredField("instances");
        clients.setAccessible(true);
        ((Map<?, ?>) clients.get(null)).clear();
        new AppAnomalyDetectionTest().forgetDetector();
    }

    @Test
    public void theControlStageAndThePlayControlApplyTheServersAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppInitializer.init(app);
        AppContext context = AppContext.getInstance();

        CloudServer server = CloudServer.start(app);
        try {
            CyvaRoConfig config = CyvaRoConfig.getInstance(context);
            assertTrue(config.isActivationUnrestricted());

            // What the observer's CheckCyvaRoWorker runs.
            CloudEventManager.getInstance(context).sendCloudControl();
            assertEquals(2, server.behaviourRequests().get(0).getInt("s"));
            assertFalse(config.isActivationUnrestricted());
            assertTrue(config.isBxScanEnabled());
            assertEquals(ActivationState.fromJsonString("[0]").getHash(), config.getMinActivationState().getHash());
            assertEquals("[0]", context.getPreferences("control_stage").getString("MAX_ACTIVATION_STATE", null));
            try {
                CloudEventManager.getInstance(context).sendCloudControl();
                fail("the control stage is due again only after three quarters of its period");
            } catch (NotEnoughTimePassedException expected) {
                assertEquals(1, server.behaviourRequests().size());
            }

            // Sending events waited for the control stage; now a queued event goes out in the
            // next batch (what the observer's SendEventsWorker runs).
            CloudEventManager.getInstance(context).onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_DEVICE_BOOT));
            for (int i = 0; i < 100 && server.behaviourRequests().size() < 2; i++) {
                CloudEventManager.getInstance(context).flushEvents();
                Thread.sleep(50);
            }
            JSONObject batch = server.behaviourRequests().get(1);
            assertEquals(1, batch.getInt("s"));
            assertEquals(LmbEventType.LMB_GLOBAL_DEVICE_BOOT.getCode(), batch.getJSONArray("e").getJSONObject(0).getInt("id"));

            // The Play Store page hits the accessibility scanner reported, sent by the Play
            // control worker (scheduled daily from the engine's start).
            AppRepController.getInstance(context).addHit("Free VPN Master");
            AppRepController.getInstance(context).setHitCounts(1, 0, 0);
            TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
            assertEquals(1, server.behaviourRequests().get(2).getLong("com_h"));
            assertEquals(Collections.singleton("(?i).*\\QFree VPN Master\\E.*"), ConfigManager.getInstance(app).getCommonRegexes());

            // Run again within twelve hours it sends nothing and puts itself back on the schedule.
            TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
            assertEquals(3, server.behaviourRequests().size());
            List<WorkInfo> again = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LambadaGPlay.CheckCyvaRoWorker").get();
            assertEquals(WorkInfo.State.ENQUEUED, again.get(0).getState());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBehaviourEventIsScannedInTheCloudAndAListedAppRaisesADetection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        AppContext context = AppContext.getInstance();
        CloudServer server = CloudServer.start(app);
        // The detector's callback, which it sets on the engine once the licence check passed.
        LambadaManager.setListener(alert -> {
            try {
                AppAnomalyDetectionTest.raise(alert);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            CloudEventManager.getInstance(context).sendCloudControl();
            for (String pkg : new String[]{"com.example.fine", "com.example.sneaky"}) {
                CloudEventManager.getInstance(context).queueEvent(
                        new AppRecord(LmbEventType.LMB_ACC_OVERLAY).put(ReportField.STRING_PACKAGE_NAME, pkg));
            }
            assertEquals(Collections.singletonList("com.example.sneaky,3," + LmbEventType.LMB_ACC_OVERLAY.getCode()),
                    AppAnomalyDetectionTest.waitForRows(app, 1));
            assertEquals(3, server.behaviourRequests().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRepeatedEventWithinTenSecondsAndABlacklistedOneAreNotQueued() throws Exception {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        AppContext context = AppContext.getInstance();
        CyvaRoConfig.getInstance(context).applyServerConfig(new JSONObject().put("blEvents", new JSONArray("[\"LMB_GLOBAL_SCREEN_TOGGLE\"]")));
        CloudEventManager events = CloudEventManager.getInstance(context);
        // Notifications are the events checked for repeats; installs are not.
        for (long at : new long[]{1000, 11000, 11001, 11002}) {
            events.onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_NOTIFICATION, at, at));
        }
        events.onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_SCREEN_TOGGLE, 1000, 1000));
        events.onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_DEVICE_BOOT, 1000, 1000));
        events.onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_DEVICE_BOOT, 1001, 1001));

        List<Long> queued = new ArrayList<>();
        for (int i = 0; i < 100 && queued.size() < 4; i++) {
            Thread.sleep(50);
            queued.clear();
            ArrayList<StoredEvent> stored = EventStore.create(context).fetch(100);
            for (int j = 0; stored != null && j < stored.size(); j++) {
                JSONObject event = stored.get(j).data;
                queued.add(event.getInt("id") * 100000L + event.getLong("timestamp"));
            }
        }
        long notification = LmbEventType.LMB_GLOBAL_NOTIFICATION.getCode() * 100000L;
        long boot = LmbEventType.LMB_GLOBAL_DEVICE_BOOT.getCode() * 100000L;
        assertEquals(Arrays.asList(notification + 1000, notification + 11001, boot + 1000, boot + 1001), queued);
    }

    @Test
    public void playControlHitsStayStoredUntilTheServerAnswersAndAnEarlyRunWaitsOutTheTwelveHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppInitializer.init(app);
        AppContext context = AppContext.getInstance();

        // No server runs, so the first send gets no answer.
        AppRepController.getInstance(context).addHit("Free VPN Master");
        TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
        assertEquals(Collections.singleton("Free VPN Master"),
                context.getPreferences("app_rep_hits_set_to_send").getStringSet("HITS_SET", null));

        // The next run comes too early and is put back for what is left of the twelve hours.
        TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
        List<WorkInfo> again = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LambadaGPlay.CheckCyvaRoWorker").get();
        assertTrue(again.get(0).getInitialDelayMillis() <= 43200000L);
    }
}
