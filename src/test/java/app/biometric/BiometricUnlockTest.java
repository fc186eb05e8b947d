package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.applock.sdk.ui.HybridController;
import com.lantavia.security.AppTestRunner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.antitheft.AntitheftSettings;
import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;
import app.lock.engine.AppLockEngine;
import app.photo.PhotoManager;

/**
 * With a fingerprint enrolled, the lock of a locked app comes with the app's empty screen, whose
 * biometric prompt unlocks the app.
 */
@RunWith(AppTestRunner.class)
public class BiometricUnlockTest {
    private static final String LOCKED = "com.example.photos";
    private ActivityController<HybridController.EmptyActivity> prompt;

    @After
    public void tearDown() {
        if (prompt != null) {
            prompt.destroy();
        }
        TrustedWifiManager.getInstance().reset();
        AppLockEngine.lastUnlockTime = 0;
        PhotoManager.dispose();
        SharedUtils2.setAppPin(null);
        AntitheftSettings.getInstance().release();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void aFingerprintUnlocksTheLockedApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = LOCKED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LOCKED;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        SharedUtils2.setAppPin("1234");
        TrustedWifiManager.getInstance().setRestartFlag(LOCKED);
        // the app lock SDK as its command handler starts it for a signed-in user
        TrustedWifiManager.initialize(app, SharedUtils.getInstance(), "applock", new JSONObject(), null, new NoOpErrorListener());
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(TrustedWifiManager.class, "engine"), "engineEnabled", true);
        idle(Duration.ofSeconds(31));

        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(LOCKED, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(Duration.ofSeconds(1));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        View lock = windows.getViews().get(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridController.EmptyActivity.class.getName(), started.getComponent().getClassName());

        prompt = Robolectric.buildActivity(HybridController.EmptyActivity.class, started).setup();
        assertTrue(prompt.get().getSupportFragmentManager().getFragments().get(0) instanceof BiometricFragment);
        // the prompt reports the fingerprint
        new BiometricFragment.AuthCallback().onAuthenticationSucceeded(null);
        idle(Duration.ofSeconds(1));

        assertFalse(windows.getViews().contains(lock));
        assertTrue(prompt.get().isFinishing());
    }
}
