package analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.karma.cache.EventsDB;
import com.lantavia.security.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.events.Event;
import app.sync.SyncScheduler;
import server.CloudServer;

/**
 * The event SDK: tracked events are stored, and the sync worker sends them in one batch to the
 * karma endpoint under the server setting and deletes those the server took; an event sent at
 * once that the server does not take is stored for the next sync.
 */
@RunWith(AppTestRunner.class)
public class EventSyncTest {

    private Application app;
    private EventManager events;
    private CloudServer server;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        EventManager.init(app, EventManager.getDefaultSensorId());
        events = new EventManager();
    }

    /** The tracker and its database are process-wide: the next test makes its own. */
    @After
    public void reset() throws Exception {
        EventBus.getDefault().unregister(events);
        if (server != null) {
            server.stop();
        }
        EventTracker.setInstance(null);
        Field db = EventsDB.class.getDeclaredField("instance");
        db.setAccessible(true);
        ((EventsDB) db.get(null)).close();
        db.set(null, null);
    }

    private static List<Event> stored() {
        return EventsDB.Companion.getInstance().eventDao().getEventsBefore(Long.MAX_VALUE);
    }

    private List<WorkInfo> syncWork() {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncScheduler.WORK_NAME).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void trackedEventsAreStoredAndSentInOneBatchByTheSyncWorkerWhichKeepsTheOneRefused() throws Exception {
        server = CloudServer.start(app);
        events.sendEvent("scan_started", Collections.singletonMap("source", "dashboard"), false);
        events.sendEvent("scan_finished", null, false);
        events.sendEvent("", null, false);
        waitFor(() -> stored().size() == 3);
        assertEquals(3, stored().size());
        assertEquals(0, server.batches().size());

        // Each tracked event asks for the sync after it is stored; one pending sync stands for all.
        waitFor(() -> syncWork().size() == 1);
        List<WorkInfo> sync = syncWork();
        assertEquals(1, sync.size());
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(sync.get(0).getId());
        // The server keeps the named events and lists the nameless one back as failed.
        waitFor(() -> server.batches().size() == 1 && stored().size() == 1);

        assertEquals(1, server.batches().size());
        JSONArray batch = server.batches().get(0);
        assertEquals(2, batch.length());
        // The two were tracked on the SDK's pool, in either order.
        JSONObject started = batch.getJSONObject("scan_started".equals(batch.getJSONObject(0).getString("name")) ? 0 : 1);
        assertEquals("scan_started", started.getString("name"));
        assertEquals("dashboard", started.getJSONObject("params").getString("source"));
        assertEquals(1, stored().size());
        assertEquals("", stored().get(0).getName());
    }

    @Test
    public void anEventSentAtOnceThatTheServerDoesNotTakeIsKeptForTheNextSync() throws Exception {
        server = CloudServer.start(app);
        events.queueEvent("offer_shown", Collections.singletonMap("offer", "vpn"), false);
        events.queueEvent("", Collections.singletonMap("offer", "vpn"), false);
        waitFor(() -> server.batches().size() == 2 && stored().size() == 1);

        assertEquals(2, server.batches().size());
        assertEquals(1, stored().size());
        assertEquals("", stored().get(0).getName());
    }

    @Test
    public void aSyncThatCannotReachTheServerKeepsThePendingEvents() throws Exception {
        server = CloudServer.start(app);
        events.sendEvent("scan_started", Collections.singletonMap("source", "dashboard"), false);
        events.sendEvent("scan_finished", null, false);
        waitFor(() -> stored().size() == 2 && syncWork().size() == 1);
        server.stop();

        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(syncWork().get(0).getId());
        waitFor(() -> syncWork().get(0).getState().isFinished());
        assertEquals(WorkInfo.State.SUCCEEDED, syncWork().get(0).getState());
        assertEquals(2, stored().size());
    }
}
