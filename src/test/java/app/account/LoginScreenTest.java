package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.login.onboarding.WebViewLoginActivityKt;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import app.ui2.DashboardFragment;
import events.InvalidCredentialsEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class LoginScreenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedCredentialsSignOutAndOpenTheSignInScreenWhichCancelsAndSignsNobodyIn() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new NotificationCompat.Builder(app, "default")
                .setSmallIcon(R.drawable.notification_app_logo).setContentTitle("x").build());
        shadowOf(app).clearNextStartedActivities();

        // the connect SDK posts this when the server refuses the stored credentials
        EventBus.getDefault().post(new InvalidCredentialsEvent("LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();

        // the sign-out handler cleared the notifications
        assertEquals(0, shadowOf(notifications).size());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewLoginActivityKt.class.getName(), login.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(WebViewLoginActivityKt.class, login).setup().get();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        assertFalse(LoginUtils.isLoggedIn());
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof DashboardFragment);
    }
}
