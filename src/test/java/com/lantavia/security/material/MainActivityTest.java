package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantavia.security.AppConfig;
import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.ui2.DashboardFragment;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The cards of the dashboard, found by their card ids. */
    static FragmentManager cards(MainActivity activity) {
        return screen(activity).getChildFragmentManager().findFragmentById(R.id.content).getChildFragmentManager();
    }

    @Test
    public void theAppStartsOnTheDashboardWithTheCardsOfANewUser() {
        MainActivity activity = start();

        // BDApplication.onCreate ran in this process: the build configuration is loaded
        assertEquals(activity.getString(R.string.config_client_id), AppConfig.clientId);
        assertTrue(screen(activity) instanceof DashboardFragment);
        assertEquals("DASHBOARD", screen(activity).getTag());
        assertEquals(R.id.navigation_dashboard, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        // no licence: the partner card about the subscription, and the share card
        assertNotNull(cards(activity).findFragmentByTag("PARTNER_EXPIRED"));
        assertNotNull(cards(activity).findFragmentByTag("CARD_SHARE"));
    }
}
