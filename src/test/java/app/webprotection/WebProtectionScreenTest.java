package app.webprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import accessibility.AccessibilityDialogFragment;
import app.ServiceLocator;
import app.obdetix.FentaRelFragment;
import app.obdetix.FentaRelManager;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.websecurity.WebSecurityManager;
import com.ssd.android.vipre.R;

import notifications.NotificationSettings;
import reports.LogEntry;

@RunWith(AppTestRunner.class)
public class WebProtectionScreenTest {

    private ActivityController<MainActivity> controller;

    private MainActivity openWebTab() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.navigation_websecurity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screens' navigation events are app-wide: no activity of a test may take another's. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void theWebTabShowsWebProtectionWithItsBrowserList() {
        MainActivity activity = openWebTab();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof FentaRelFragment);
        assertEquals("WEB_PROTECTION", screen.getTag());
        assertEquals(activity.getString(R.string.web_protection_status_off), text(activity, R.id.web_security_text_view_module));
        assertEquals(activity.getString(R.string.turn_on_text), text(activity, R.id.btnFirstAction));
        assertEquals(activity.getString(R.string.protected_list_header), text(activity, R.id.tvHeaderText));
    }

    @Test
    public void theSwitchOfAnUnlicensedUserAsksForAccessibilityAndTheServiceTurnsWebProtectionOn() {
        MainActivity activity = openWebTab();
        FentaRelFragment screen = (FentaRelFragment) activity.getSupportFragmentManager().findFragmentByTag("WEB_PROTECTION");

        activity.findViewById(R.id.btnFirstAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // logged first; then, with no licence, the module stays off and the switch asks for the
        // accessibility service
        LogEntry logged = NotificationSettings.getLogEntries().get(NotificationSettings.getLogEntries().size() - 1);
        assertEquals(activity.getString(R.string.web_security_activity_module_status_log_on), logged.getData());
        assertFalse(FentaRelManager.getInstance().isEnabled());
        assertFalse(WebSecurityManager.getInstance().isEnabled());
        DialogFragment prompt = (DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag(AccessibilityDialogFragment.getTAG());
        assertNotNull(prompt);

        prompt.getDialog().findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

        // the user turns the service on and comes back
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, BdAccessibilityService.class).flattenToString());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(WebSecurityManager.getInstance().isEnabled());
        assertTrue(ServiceLocator.getPreferences().isFentaRelOn());
    }
}
