package app.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.RemoteConfigHelper;
import app.ServiceLocator;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.PasswordManager;

import java.util.List;
import java.util.stream.Collectors;

import notification.ProtectionStateReportKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The protection-state report that the app sends at start for a signed-in user whose first report
 * is not done (sign-in is not possible here, so the test starts it as BDApplication does), and its
 * throttle: within the remote interval a keep-alive report sends nothing.
 */
@RunWith(AppTestRunner.class)
public class ProtectionStateReportTest {
    private static List<String> reported() {
        return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("setting_change")).collect(Collectors.toList());
    }

    @Test
    public void theFirstReportSendsEachSettingAndTheNextWaitsForTheInterval() throws InterruptedException {
        // The remote defaults, which give the interval, are set in the background at start.
        for (int i = 0; i < 300 && RemoteConfigHelper.getInstance().parseTimestamp("interval_days_report_setting_karma") == 0; i++) {
            Thread.sleep(10);
        }
        // The shared storage every device has (Robolectric has none), which the storage scan's state reads.
        ShadowEnvironment.addExternalDir("sdcard");
        PasswordManager preferences = ServiceLocator.getPreferences();
        assertFalse(preferences.isSetupComplete());

        ShadowLog.clear();
        ProtectionStateReportKt.reportInitialSetting();
        List<String> first = reported();
        // Web protection is off, and the accessibility service it needs is missing.
        assertTrue(String.valueOf(first), first.stream().anyMatch(msg -> msg.contains("feature=web_protection")
                && msg.contains("subfeature=web_protection") && msg.contains("new_value=OFF_missing_accessibility")
                && msg.contains("old_value=initial_setting")));
        assertTrue(first.stream().anyMatch(msg -> msg.contains("subfeature=app_lock_lockmode")));
        assertTrue(preferences.isSetupComplete());

        ShadowLog.clear();
        ProtectionStateReportKt.reportKeepAliveSetting();
        assertTrue(reported().isEmpty());
    }
}
