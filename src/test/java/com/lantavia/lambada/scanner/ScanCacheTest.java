package com.lantavia.lambada.scanner;

import static app.lambada.ObserverTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.init.AppInitializer;

import cache.CacheEntry;

import com.lantavia.lambada.scanner.falx.FalxScanManager;
import com.lantavia.lambada.scanner.falx.FalxScanService;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;


import app.lambada.ObserverTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app-reputation cache that LambadaManager.start opens (lambada_cache.db): at start the stored
 * verdicts of installed apps come back, a valid one with its ttl restarted, and the ttl and the
 * verdict decide when an app is checked again.
 */
@RunWith(AppTestRunner.class)
public class ScanCacheTest {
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
                "com.lantavia.lambada.scanner.ScanCache", "com.lantavia.lambada.scanner.falx.FalxScanManager");
    }

    @Test
    public void storedVerdictsComeBackAtStartAndTheirTtlDecidesTheNextCheck() throws Exception {
        install(app, "com.example.good");
        install(app, "com.example.stale");
        long now = System.currentTimeMillis() / 1000;
        CacheStore store = new CacheStore(AppContext.getInstance());
        store.insertEntry("com.example.good", "m1", "d1", new String[]{"c1", "c2"}, 1, now - 100, 3600);
        store.insertEntry("com.example.stale", "m2", "d2", null, 1, now - 7200, 3600);
        store.insertEntry("com.example.gone", "m3", "d3", null, 1, now, 3600);

        ScanCache cache = ScanCache.getInstance(AppContext.getInstance());
        // The stored entries are read on a thread of their own; lookups before that find nothing.
        CacheEntry good = null;
        for (int i = 0; i < 300 && good == null; i++) {
            Thread.sleep(10);
            good = cache.lookup("com.example.good", false);
        }
        assertTrue(good.isValid());
        assertTrue(good.timestamp >= now); // its ttl starts again
        assertEquals(2, good.certs.length);
        CacheEntry stale = cache.lookup("com.example.stale", false);
        assertEquals(now - 7200, stale.timestamp);
        assertFalse(stale.isValid());
        assertFalse(stale.needsRetry()); // a verdict stays in use until the cloud answers again
        assertNull(cache.lookup("com.example.gone", false)); // uninstalled apps are dropped
        assertEquals(2, store.loadEntries().size());
        assertEquals(1, cache.size());

        // A failed check (-1) is retried at once, one the engine could not parse (-2) after its ttl.
        assertTrue(new CacheEntry("p", "m", "d", null, -1, now, 3600).needsRetry());
        assertFalse(new CacheEntry("p", "m", "d", null, -2, now, 3600).needsRetry());
        assertTrue(new CacheEntry("p", "m", "d", null, -2, now - 3601, 3600).needsRetry());
        // A ttl of 0 never expires but is never valid: the app was not scanned yet.
        CacheEntry unscanned = new CacheEntry("p", "m", "d", null, 0, 0, 0);
        assertFalse(unscanned.isExpired());
        assertFalse(unscanned.isValid());
        assertTrue(unscanned.isUnscanned());
    }

    @Test
    public void anApkTheScannerCannotReadIsStoredAsUnparsedSoItIsNotScannedOnEveryRequest() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.unreadable";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = app.getFilesDir() + "/missing.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FalxScanService.class),
                Robolectric.setupService(FalxScanService.class).onBind(null));
        FalxScanManager.getInstance().bind(AppContext.getInstance());
        for (int i = 0; i < 300 && FalxScanManager.getInstance().getVersion() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ScanCache cache = ScanCache.getInstance(AppContext.getInstance());
        cache.update("com.example.unreadable", false);
        assertEquals(-2, cache.lookup("com.example.unreadable", false).status);
    }
}
