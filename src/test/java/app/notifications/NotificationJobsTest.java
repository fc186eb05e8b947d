package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import app.ServiceLocator;
import app.StartupHelper;

import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.lantavia.security.AppConfig;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.apps.AppStateMonitor;
import com.lantavia.security.material.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's notification channels as the user changes them, and the launcher shortcuts. */
@RunWith(AppTestRunner.class)
public class NotificationJobsTest {
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !check(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The shortcuts are published off the main thread; a read racing that write is tried again. */
    private static boolean check(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException racingWrite) {
            return false;
        }
    }

    @Test
    public void aChannelTheUserBlocksIsStoredAsOffWithTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        NotificationChannel security = manager.getNotificationChannel("SECURITY");
        security.setImportance(NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(security);

        app.sendBroadcast(new Intent(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NotificationManager.IMPORTANCE_NONE, ServiceLocator.getPreferences().getChannelImportance("SECURITY"));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, ServiceLocator.getPreferences().getChannelImportance("HIGH_PRIORITY"));
    }

    @Test
    public void theScanShortcutGoesWhenTheSubscriptionIsNotActive() throws Exception {
        Field registered = AppStateMonitor.class.getDeclaredField("registered");
        registered.setAccessible(true);
        // Shortcuts and the state monitor are process-wide: this application's start sets them up anew.
        for (Class<?> c : new Class<?>[]{app.shortcuts.Shortcuts.class, AppStateMonitor.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        StartupHelper.init(app);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        idleUntil(() -> !shortcuts.getDynamicShortcuts().isEmpty());
        Intent scan = published(shortcuts).get(0).getIntent();
        assertEquals(MainActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("start_with_scan", false));

        // The subscription service reports that the app has no subscription.
        Method notify = SubscriptionManager.class.getDeclaredMethod("notifyListeners", String.class, int.class);
        notify.setAccessible(true);
        idleUntil(() -> getRegistered(registered));
        notify.invoke(SubscriptionManager.getInstance(), AppConfig.connectAppFullId, 2002);
        idleUntil(() -> shortcuts.getDynamicShortcuts().isEmpty());
        assertTrue(published(shortcuts).isEmpty());
    }

    /** The dynamic shortcuts, read again while a background publish races the read. */
    private static java.util.List<android.content.pm.ShortcutInfo> published(ShortcutManager shortcuts) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return shortcuts.getDynamicShortcuts();
            } catch (RuntimeException racingWrite) {
                if (i == 100) throw racingWrite;
                Thread.sleep(10);
            }
        }
    }

    private static boolean getRegistered(Field registered) {
        try {
            return (boolean) registered.get(AppStateMonitor.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
