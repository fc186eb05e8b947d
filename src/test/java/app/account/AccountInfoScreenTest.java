package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import app.ServiceLocator;
import app.ui.AccountInfoFragment;
import app.ui.GdprDialogFragment;
import app.ui2.ActivationDialog;

import org.joda.time.DateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AccountInfoScreenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theMoreMenuHeaderSaysNobodyIsSignedInAndOpensTheAccountScreenWithTheDeviceAndNoAccount() {
        MainActivity activity = start();
        activity.findViewById(R.id.navigation_more).performClick();
        assertEquals(activity.getString(R.string.account_info_signed_out), text(activity.findViewById(R.id.account_info_container), R.id.account_header_name));

        View root = openAccountInfo(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(root, R.id.account_info_device_name));
        assertEquals("", text(root, R.id.account_info_email));
        assertEquals("", text(root, R.id.account_info_name));
    }

    @Test
    public void addActivationCodeOpensTheActivationDialogFromAccountInfo() {
        MainActivity activity = start();
        openAccountInfo(activity).findViewById(R.id.addActivationCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment dialog = screen.getChildFragmentManager().findFragmentByTag("activate_license");
        assertTrue(dialog instanceof ActivationDialog);
        assertEquals("account_info", dialog.requireArguments().getString("dialog_instantiation_location"));
        assertTrue(dialog.requireView().findViewById(R.id.activation_code_edit).isShown());
    }

    @Test
    public void manageSubscriptionOpensTheAccountSiteAndGrantsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = start();
        String site = app.getString(R.string.config_central_url_long);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(site)), browser);

        View root = openAccountInfo(activity);
        shadowOf(app).clearNextStartedActivities();
        root.findViewById(R.id.manageSubscription).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(site, started.getDataString());
        assertFalse(ServiceLocator.getCloudClient().isActive());
    }

    @Test
    public void uninstallAsksTheSystemToUninstallThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = start();
        View root = openAccountInfo(activity);
        shadowOf(app).clearNextStartedActivities();
        root.findViewById(R.id.uninstallTitle).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }

    @Test
    public void signOutEndsTheSessionAndRunsTheAppsSignOutHandler() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = start();
        LoginUtils.setToken("session");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new NotificationCompat.Builder(app, "default")
                .setSmallIcon(R.drawable.notification_app_logo).setContentTitle("x").build());

        openAccountInfo(activity).findViewById(R.id.logoutBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(LoginUtils.getToken());
        // the app's onLogout cleared the notifications
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theNewsletterScreenDatesTheEndOfTheSubscriptionTodayForANewUserAndClosesWithBack() {
        MainActivity activity = start();
        ScreensRepository.getInstance().navigateToTag("NEWSLETTER_OFF");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof GdprDialogFragment);
        View root = screen.requireView();
        // no licence: no days remain, so the subscription ends today
        assertTrue(text(root, R.id.newsletter_off_upsell_description).contains(DateTime.now().toString("dd MMMM")));
        root.findViewById(R.id.newsletter_off_upsell_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen has no parent screen to go back to: back leaves the app
        assertTrue(activity.isFinishing());
    }

    private MainActivity start() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        return controller.get();
    }

    /** Opens ACCOUNT_INFO as a user does: the More tab, then the account header. */
    private static View openAccountInfo(MainActivity activity) {
        activity.findViewById(R.id.navigation_more).performClick();
        activity.findViewById(R.id.account_info_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof AccountInfoFragment);
        return screen.requireView();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
