package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.ui2.DashboardFragment;

@RunWith(AppTestRunner.class)
public class BottomNavigationTest {
    @Test
    public void theMoreTabShowsTheFeatureMenuAndTheDashboardTabHidesIt() {
        MainActivity activity = MainActivityTest.start();

        activity.findViewById(R.id.navigation_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());

        activity.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertTrue(MainActivityTest.screen(activity) instanceof DashboardFragment);
    }
}
