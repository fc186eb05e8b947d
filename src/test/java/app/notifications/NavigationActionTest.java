package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.NavigationReceiver;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A navigation action (as the dashboard's referral card sends it) opens its screen in the main activity. */
@RunWith(AppTestRunner.class)
public class NavigationActionTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void theNavigationBroadcastOpensTheFeaturesScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.sendBroadcast(NavigationReceiver.buildNavigationIntent(activity, R.id.navigation_more, R.id.feature_support, "dashboard_card"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("dashboard_card", open.getStringExtra("source"));

        // The running activity is brought to the front with the request.
        controller.newIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUPPORT", activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag());
    }
}
