package app.lock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.applock.NotificationIntruderReceiver;
import com.ssd.android.vipre.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.antitheft.AntitheftSettings;
import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;
import app.command.RelockPolicy;
import app.photo.PhotoManager;

/**
 * The app lock engine: a locked app coming to the foreground (the usage events it reads) gets the
 * PIN screen drawn over it; the right PIN lets it through, wrong ones count, the fifth locks the
 * keypad for 30 seconds, and an intruder photo is reported once the app is unlocked.
 */
@RunWith(AppTestRunner.class)
public class AppLockEngineTest {
    private static final String LOCKED = "com.example.photos";
    private static final String OTHER = "com.example.notes";

    private Application app;
    private AppLockEngine engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install(LOCKED, "Photos");
        install(OTHER, "Notes");
        ShadowSettings.setCanDrawOverlays(true);
        // a device without fingerprint: the lock is the two windows of the focus view
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        SharedUtils2.setAppPin("1234");
        TrustedWifiManager.getInstance().setRestartFlag(LOCKED);
        // one receiver per process; each test's application has its own local broadcasts
        NotificationIntruderReceiver.unregister(app);
        NotificationIntruderReceiver.register(app);
        // the app lock SDK as its command handler starts it for a signed-in user
        TrustedWifiManager.initialize(app, SharedUtils.getInstance(), "applock", new JSONObject(), null, new NoOpErrorListener());
        engine = ReflectionHelpers.getStaticField(TrustedWifiManager.class, "engine");
        // a device up for more than the 30 s lockout (elapsedRealtime starts near 0 here)
        idle(Duration.ofSeconds(31));
    }

    @After
    public void tearDown() {
        TrustedWifiManager.getInstance().reset();
        AppLockEngine.lastUnlockTime = 0;
        PhotoManager.dispose();
        SharedUtils2.setAppPin(null);
        AntitheftSettings.getInstance().release();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The system reports the app in the foreground; the lock's windows settle within two seconds. */
    private void foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        try {
            Thread.sleep(2); // each event its own millisecond of the real clock the events use
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(Duration.ofSeconds(2));
    }

    /** The lock windows drawn over the other apps (the last one takes the keys). */
    private List<View> lockWindows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View lockScreen() {
        List<View> windows = lockWindows();
        return windows.get(windows.size() - 1);
    }

    private void type(String keys) {
        ViewGroup keypad = lockScreen().findViewById(R.id.keypad);
        for (char key : keys.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View child = keypad.getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().toString()
                        .equals(key == '<' ? app.getString(R.string.applock_key_delete) : String.valueOf(key))) {
                    child.performClick();
                }
            }
        }
        idle(Duration.ZERO);
    }

    private String text(int id) {
        return ((TextView) lockScreen().findViewById(id)).getText().toString();
    }

    @Test
    public void aLockedAppGetsThePinScreenAndWrongPinsLeadToThePhotoAndTheLockout() throws Exception {
        // a new user has no licence: the engine draws no lock
        foreground(LOCKED);
        assertTrue(lockWindows().isEmpty());

        // behind the licence gate, with the intruder photo on
        AppLockEngine.setEngineEnabled(engine, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        PhotoManager.getInstance().getSettingsManager().setEnabled(PhotoManager.Protection.APPLOCK, true);

        foreground(OTHER);
        assertTrue(lockWindows().isEmpty());
        foreground(LOCKED);
        assertEquals(1, lockWindows().size());
        assertEquals("Photos", text(R.id.app_title));

        // three wrong PINs: the third asks the front camera for the intruder photo
        type("1111<1<1");
        assertEquals(3, AntitheftSettings.getInstance().getAppLockFailedAttempts());
        assertEquals(0, AntitheftSettings.getInstance().getSpmFailedAttempts());
        // the photo the front camera takes (this host has no camera: CameraX reports none)
        PhotoManager photos = PhotoManager.getInstance();
        photos.addPhoto(photos.createPhoto(LOCKED), 0);

        // the fifth wrong PIN locks the keypad for 30 seconds
        type("<1<1");
        View overlay = lockScreen().findViewById(R.id.timeout_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(app.getString(R.string.try_again_in_x_seconds, 30), text(R.id.tvMessage));
        type("<2");
        assertEquals("1111", text(R.id.password_field));
        idle(Duration.ofSeconds(31));
        assertEquals(View.GONE, overlay.getVisibility());

        // the right PIN lets the app through and the intruder is reported
        type("1234");
        idle(Duration.ofSeconds(1));
        assertTrue(lockWindows().isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.snap_photo_app_intruded_notif, "Photos"),
                shadowOf(shadowOf(nm).getNotification(1400)).getContentText().toString());

    }

    @Test
    public void theRelockRules() {
        AppLockEngine.setEngineEnabled(engine, true);
        foreground(LOCKED);
        type("1234");
        idle(Duration.ofSeconds(1));
        assertTrue(lockWindows().isEmpty());
        assertEquals(LOCKED, AntitheftSettings.getInstance().getLastUnlockedPack());

        // the screen going off locks it again
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(Duration.ZERO);
        assertNull(AntitheftSettings.getInstance().getLastUnlockedPack());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(Duration.ofSeconds(1));
        assertEquals(1, lockWindows().size());
        type("1234");
        idle(Duration.ofSeconds(1));

        // lock mode "every time": leaving the app locks it again
        foreground(OTHER);
        foreground(LOCKED);
        assertEquals(1, lockWindows().size());
        type("1234");
        idle(Duration.ofSeconds(1));

        // lock mode "brief exit": a short visit to another app needs no PIN
        TrustedWifiManager.getInstance().setWifiOption(RelockPolicy.BRIEF_EXIT);
        foreground(OTHER);
        foreground(LOCKED);
        assertTrue(lockWindows().isEmpty());
    }
}
