package app.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import app.upsell.pwdmanager.CentralUpsellFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class CentralUpsellTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theDashboardsAccountAppCardHidesItsSizerAndOpensTheOverlayWhoseButtonOpensTheAccountAppsStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        // the dashboard's upsell carousel: the account app's card, whose sizer only reserves room
        assertTrue(activity.findViewById(R.id.upsell_content).isShown());
        assertFalse(activity.findViewById(R.id.upsell_content_sizer).isShown());
        activity.findViewById(R.id.upsell_secondary_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof CentralUpsellFragment);
        String company = activity.getString(R.string.company_name);
        assertEquals("Get the " + company + " account app",
                String.valueOf(((TextView) screen.requireView().findViewById(R.id.title)).getText()));

        shadowOf(app).clearNextStartedActivities();
        screen.requireView().findViewById(R.id.gplay).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getString(R.string.config_central_app_package)
                + "&referrer=utm_source%3Dupsell_carousel_overlay", String.valueOf(store.getData()));
    }
}
