package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A notification swiped away: its delete intent reaches the dismiss receiver, which tracks it as closed. */
@RunWith(AppTestRunner.class)
public class DismissNotificationTest {
    @Test
    public void theSignInNotificationSwipedAwayIsTrackedAsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The daily account status check, as its alarm sends it, for a user who is not signed in.
        app.sendBroadcast(new Intent("com.lantavia.security.action.ACCOUNT_STATUS_CHECK").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1011);
        assertEquals(app.getString(R.string.account_status_sign_in_notification),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        ShadowLog.clear();
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("feature_event")
                && log.msg.contains("feature=account_status") && log.msg.contains("subfeature=sign_in")
                && log.msg.contains("action=closed")));
    }
}
