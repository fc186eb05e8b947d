package app.scan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.init.AppInitializer;
import app.lambada.ObserverTest;
import app.status.StatusInfo;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import appinfo.AppInfo;

import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The cloud scanner's verdict cache (bx_scan_cache): a verdict is reused until its ttl runs out,
 * and only verdicts without a ttl are kept across restarts.
 */
@RunWith(AppTestRunner.class)
public class ScanCacheRulesTest {
    private Application app;

    @Before
    public void start() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
    }

    @After
    public void reset() throws Exception {
        ObserverTest.clearInstances("com.lantavia.lambada.shared.context.AppContext", "app.util.DeviceState",
                "app.scan3.ScanCache");
    }

    private static AppInfo app(String packageName) throws Exception {
        return AppInfo.create(AppContext.getInstance(), new AppRecord(LmbEventType.LMB_APP_HIDDEN_APP)
                .put(ReportField.STRING_PACKAGE_NAME, packageName).put(ReportField.STRING_MD5, "md5-" + packageName));
    }

    private static StatusInfo verdict(int code, int ttlSeconds) throws Exception {
        return StatusInfo.fromJson(new JSONObject().put("code", code).put("ttl_sec", ttlSeconds));
    }

    @Test
    public void verdictsLastTheirTtlAndOnlyThoseWithoutOneSurviveARestart() throws Exception {
        ScanCache cache = ScanCache.getInstance(AppContext.getInstance());
        cache.store(app("com.example.timed"), verdict(2, 60));
        cache.store(app("com.example.kept"), verdict(3, 0));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        assertFalse(cache.get(app("com.example.timed")).isExpired()); // exactly at its ttl
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Once expired it is handed back one last time (the scanner then asks the cloud) and dropped.
        assertTrue(cache.get(app("com.example.timed")).isExpired());
        assertNull(cache.get(app("com.example.timed")));

        reset();
        AppInitializer.init(app);
        ScanCache restarted = ScanCache.getInstance(AppContext.getInstance());
        assertEquals(3, restarted.get(app("com.example.kept")).getCode());
        restarted.remove("com.example.kept");
        assertFalse(restarted.getPrefs().contains("com.example.kept"));
    }

    @Test
    public void aNewVerdictForTheSameAppIsTheOneKeptAcrossARestart() throws Exception {
        ScanCache cache = ScanCache.getInstance(AppContext.getInstance());
        cache.store(app("com.example.rescanned"), verdict(2, 0));
        cache.store(app("com.example.rescanned"), verdict(3, 0));

        reset();
        AppInitializer.init(app);
        assertEquals(3, ScanCache.getInstance(AppContext.getInstance()).get(app("com.example.rescanned")).getCode());
    }
}
