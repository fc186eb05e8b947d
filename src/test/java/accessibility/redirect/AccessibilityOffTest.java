package accessibility.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ServiceLocator;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.PasswordManager;
import com.lantavia.security.issues.IssueManager;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Accessibility turned off: the monitor's notification and issue, the prompt to turn it back on
 * and the confirmation once it is on again.
 */
@RunWith(AppTestRunner.class)
public class AccessibilityOffTest {
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device issues are process-wide: each test keeps its own. */
    @Before
    @After
    public void forgetIssues() throws Exception {
        Field instance = IssueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void leave() {
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        PasswordManager prefs = ServiceLocator.getPreferences();
        prefs.setLastNotificationTime(0);
        prefs.setShowReenableDialog(false);
        prefs.setShowReenableConfirmation(false);
        prefs.setReenableDialogShownTime(0);
    }

    private ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void setAccessibility(boolean on) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? app.getPackageName() + "/com.bd.android.shared.accessibility.BdAccessibilityService" : "");
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(on);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Fragment dialog) {
        return ((TextView) dialog.requireView().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void turnedOffWhileAProtectionIsOnItIsNotifiedAsAnIssueThatOpensThePrompt() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ActivityController<MainActivity> controller = start(new Intent(app, MainActivity.class));
        setAccessibility(true);
        // the monitor, registered at the app's start, follows the accessibility state
        assertTrue(ServiceLocator.getPreferences().isAccessibilityEnabledStored());
        setAccessibility(false);
        assertFalse(ServiceLocator.getPreferences().isAccessibilityEnabledStored());
        // a new user has no web protection, scam alert or app anomaly detection on (licence)
        assertNull(shadowOf(notifications).getNotification(1002));

        // behind that gate, the monitor's notification
        ServiceLocator.getUsageTracker(app).showDisabledNotification(false);
        Notification notification = shadowOf(notifications).getNotification(1002);
        assertEquals(app.getString(R.string.accessibility_notification_content), shadowOf(notification).getContentText());
        assertTrue(app.getSharedPreferences("device_issues", 0).getStringSet("active_issues", Set.of()).contains("2"));

        // tapped, it comes to the app on top (single top)
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment prompt = controller.get().getSupportFragmentManager().findFragmentByTag("reenable_accessibility_dialog");
        assertEquals(app.getString(R.string.re_enable_accessibility_title), title(prompt));

        // the device turns while the prompt shows: it comes back with the same text
        String text = ((TextView) prompt.requireView().findViewById(R.id.content_text)).getText().toString();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        prompt = controller.get().getSupportFragmentManager().findFragmentByTag("reenable_accessibility_dialog");
        assertEquals(text, ((TextView) prompt.requireView().findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void thePromptOpensTheSettingsAndBackWithAccessibilityOnTheBatteryExemptionIsOffered() {
        // the accessibility issue was shown, accessibility is still off
        ServiceLocator.getPreferences().setAccessibilityIssueShown(true);
        ActivityController<MainActivity> controller = start(new Intent(app, MainActivity.class));
        MainActivity activity = controller.get();
        Fragment prompt = activity.getSupportFragmentManager().findFragmentByTag("reenable_accessibility_dialog");
        prompt.requireView().findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        setAccessibility(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirmation = activity.getSupportFragmentManager().findFragmentByTag("reenable_accessibility_dialog_confirmation");
        assertEquals(app.getString(R.string.re_enable_accessibility_confirmation_title), title(confirmation));
        confirmation.requireView().findViewById(R.id.btnPositive).performClick();
        Intent exemption = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exemption.getAction());
        assertEquals("package:" + app.getPackageName(), exemption.getDataString());
    }
}
