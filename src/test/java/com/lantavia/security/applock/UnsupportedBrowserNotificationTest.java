package com.lantavia.security.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bd.android.shared.SharedUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.antitheft.AntitheftSettings;
import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;
import app.lock.engine.AppLockEngine;
import app.obdetix.FentaRelFragment;
import app.photo.PhotoManager;

/**
 * The unsupported-browser notification: the lock engine hands each foreground app to
 * ForegroundPackageChangedReceiver (registered at the app's start), which notifies a browser web
 * protection does not read, only while the licensed web protection module is on.
 */
@RunWith(AppTestRunner.class)
public class UnsupportedBrowserNotificationTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TrustedWifiManager.getInstance().reset();
        PhotoManager.dispose();
        AntitheftSettings.getInstance().release();
        ForegroundPackageChangedReceiver.unregister(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anUnsupportedBrowserIsNotifiedBehindTheLicenceAndTheNotificationOpensWebProtection() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the engine, as the app lock module starts it, reports a browser web protection does not read;
        // a new user has no licence, so web protection is off and nothing is notified
        // one receiver per process (BDApplication registers it); each test's application has its own local broadcasts
        ForegroundPackageChangedReceiver.unregister(app);
        ForegroundPackageChangedReceiver.register(app);
        TrustedWifiManager.initialize(app, SharedUtils.getInstance(), "applock", new JSONObject(), null, new NoOpErrorListener());
        AppLockEngine engine = ReflectionHelpers.getStaticField(TrustedWifiManager.class, "engine");
        engine.onForegroundPackageChanged2("com.example.browser");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1500));

        // behind that gate: the receiver's notification
        ReflectionHelpers.callInstanceMethod(new ForegroundPackageChangedReceiver(), "showUnsupportedBrowserNotification",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        Notification shown = shadowOf(nm).getNotification(1500);
        assertEquals(app.getString(R.string.web_security_title), shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.autopilot_wp_notification), shadowOf(shown).getContentText().toString());

        // tapping it opens the app on web protection
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof FentaRelFragment);
    }
}
