package app.throttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lantavia.security.AppTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import notifications.StatusNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The notification throttle: a package's first notification finds no earlier one, a repeat finds
 * how long ago the last one came, and packages quiet for more than 10 seconds are forgotten.
 */
@RunWith(AppTestRunner.class)
public class RateLimiterTest {
    @After
    public void forgetThrottle() throws Exception {
        Field f = RateLimiter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static StatusNotification posted(String packageName) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").build();
        return StatusNotification.fromNotification(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                n, Process.myUserHandle(), null, System.currentTimeMillis()), 1);
    }

    private static void advance(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    @Test
    public void aRepeatWithinTheWindowIsSeenAndQuietPackagesAreForgotten() {
        RateLimiter throttle = RateLimiter.getInstance();
        assertNull(throttle.elapsedSince("com.example.chat")); // the first one goes through
        throttle.markSeen(posted("com.example.chat"));
        advance(3000);
        assertEquals(Long.valueOf(3000), throttle.elapsedSince("com.example.chat")); // a repeat 3 s later

        throttle.markSeen(posted("com.example.mail"));
        advance(10000);
        // Forgetting happens only when a notification is marked: 13 s is still reported.
        assertEquals(Long.valueOf(13000), throttle.elapsedSince("com.example.chat"));
        throttle.markSeen(posted("com.example.news"));
        assertNull(throttle.elapsedSince("com.example.chat"));
        // Exactly 10 s is still inside the window.
        assertEquals(Long.valueOf(10000), throttle.elapsedSince("com.example.mail"));
    }
}
