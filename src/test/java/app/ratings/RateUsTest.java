package app.ratings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ServiceLocator;

@RunWith(AppTestRunner.class)
public class RateUsTest {
    private ActivityController<MainActivity> controller;

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private FragmentManager cards() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.content).getChildFragmentManager();
    }

    private void refresh() {
        ServiceLocator.getSecurityManager().refreshCards();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCardAsksOnlyAtRateUsStateThreeAndLeavesOnceTheStoreOpens() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cards().findFragmentByTag("CARD_RATE_US"));

        ServiceLocator.getPreferences().setRateUsState(3);
        refresh();
        View card = cards().findFragmentByTag("CARD_RATE_US").requireView();
        Button yes = card.findViewById(R.id.positiveBtn);
        assertEquals("Yes!", yes.getText().toString());

        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OK, sure", yes.getText().toString());
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(4, ServiceLocator.getPreferences().getRateUsState());
        refresh();
        assertNull(cards().findFragmentByTag("CARD_RATE_US"));
    }
}
