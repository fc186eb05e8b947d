package app.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cards.CardFragment;
import app.ui2.DashboardFragment;
import app.visibility.dialogs.IncreasedVisibilityLearnMoreDialog;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The increased-visibility card's dialogs: the overlay permission prompt and the learn-more
 * overlay.
 */
@RunWith(AppTestRunner.class)
public class IncreasedVisibilityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /**
     * The card is listed once app lock reports the overlay permission missing, and app lock needs
     * a licence: a new user's dashboard has no card, so it is placed here as the dashboard would.
     */
    private Fragment card() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        Fragment dashboard = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNull(dashboard.getChildFragmentManager().findFragmentById(R.id.content).getChildFragmentManager()
                .findFragmentByTag("CARD_INCREASED_VISIBILITY"));
        Fragment card = CardFragment.createCard("CARD_INCREASED_VISIBILITY", 1);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fullscreen_container, card).commitNow();
        return card;
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void theCardAsksForTheOverlayPermissionAndOpensItsSetting() {
        Fragment card = card();
        card.requireView().findViewById(R.id.activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = card.getChildFragmentManager().findFragmentByTag("increased_visibility_draw_over_apps_dialog");
        assertEquals(card.getString(R.string.increased_visibility_permission_title),
                ((TextView) dialog.requireView().findViewById(R.id.dialog_title)).getText().toString());

        dialog.requireView().findViewById(R.id.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + card.requireContext().getPackageName(), settings.getDataString());
        assertNull(card.getChildFragmentManager().findFragmentByTag("increased_visibility_draw_over_apps_dialog"));
    }

    @Test
    public void learnMoreOpensTheOverlayWhichOpensTheSettingAndClosesBackToTheDashboard() {
        Fragment card = card();
        card.requireView().findViewById(R.id.learnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(overlay instanceof IncreasedVisibilityLearnMoreDialog);
        assertTrue(((TextView) overlay.requireView().findViewById(R.id.desc_3)).getText().toString()
                .contains(activity.getString(R.string.app_name_long)));

        overlay.requireView().findViewById(R.id.allow).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        overlay.requireView().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        assertFalse(activity.isFinishing());
    }
}
