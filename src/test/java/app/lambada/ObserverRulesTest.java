package app.lambada;

import static app.lambada.ObserverTest.allowAllEvents;
import static app.lambada.ObserverTest.startObserver;
import static app.lambada.ObserverTest.storedEvents;
import static app.lambada.ObserverTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.telemetry.LmbEventType;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.sensors.ConnectivityChangeSensor;
import com.lantavia.lambada.sensors.DeviceBootSensor;
import com.lantavia.security.AppTestRunner;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The rules the observer's sensors and the Play Store reader follow before an event is stored. */
@RunWith(AppTestRunner.class)
public class ObserverRulesTest {
    private final ObserverTest observer = new ObserverTest();
    private Application app;

    @Before
    public void setUp() throws Exception {
        observer.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        observer.tearDown();
    }

    /** Until the server's control answer sets the activation states, only the forced sensors run. */
    @Test
    public void withoutTheServersActivationStatesOnlyForcedSensorsStart() throws Exception {
        startObserver(app);
        waitFor(() -> DeviceBootSensor.getInstance().isStarted() && ConnectivityChangeSensor.getInstance().isStarted());

        assertFalse(AppInstallSensor.getInstance().isStarted());
        assertTrue(DeviceBootSensor.getInstance().isStarted());
    }

    /** A Wi-Fi state is stored once; the same state again is not, a new one is. */
    @Test
    public void aRepeatedWifiStateIsStoredOnce() throws Exception {
        allowAllEvents(app);
        startObserver(app);
        waitFor(() -> ConnectivityChangeSensor.getInstance().isStarted());

        for (int state : new int[]{3, 3, 1}) {
            app.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", state));
        }
        waitFor(() -> storedEvents(LmbEventType.LMB_GLOBAL_CONN_CHANGE, "\"status\":1") > 0);

        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_CONN_CHANGE, "\"status\":3"));
        assertEquals(1, storedEvents(LmbEventType.LMB_GLOBAL_CONN_CHANGE, "\"status\":1"));
    }

    /**
     * The Play Store reader reports an app page once while it stays shown, and never a page whose
     * developer matches an ignore rule.
     */
    @Test
    public void thePlayStoreReaderSkipsARepeatedPageAndIgnoredDevelopers() throws Exception {
        app.getSharedPreferences("app_rep_regexes_shared_pref", 0).edit()
                .putStringSet("DEVELOPER_REGEXES_APP_REP", Set.of("Shady.*")).commit();
        startObserver(app);
        ServiceController<BdAccessibilityService> accessibility = observer.connectAccessibility();

        ObserverTest.showPlayStore(accessibility, ObserverTest.playStorePage("Torch Deluxe", "Bright Apps Ltd"));
        waitFor(() -> storedEvents(null, "Bright Apps Ltd") > 0);
        // The page is read when its event is handled: the repeat reads this page or the next one,
        // and either way it is a repeat of a page already reported.
        ObserverTest.showPlayStore(accessibility, ObserverTest.playStorePage("Torch Deluxe", "Bright Apps Ltd"));
        ObserverTest.showPlayStore(accessibility, ObserverTest.playStorePage("Notes", "Paper Inc"));
        waitFor(() -> storedEvents(null, "Paper Inc") > 0);
        ObserverTest.showPlayStore(accessibility, ObserverTest.playStorePage("Free Coins", "Shady Corp"));
        waitFor(() -> storedEvents(null, "Shady Corp") > 0, 150);

        assertEquals(1, storedEvents(null, "Bright Apps Ltd"));
        assertEquals(1, storedEvents(null, "Paper Inc"));
        assertEquals(0, storedEvents(null, "Shady Corp"));
        accessibility.destroy();
    }
}
