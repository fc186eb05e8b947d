package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import app.ui.AccountInfoFragment;
import app.ui.GdprDialogFragment;

import org.joda.time.DateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AccountInfoScreenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewUserSeesTheDeviceAndNoAccountSinceNobodyIsSignedIn() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("ACCOUNT_INFO");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof AccountInfoFragment);
        View root = screen.requireView();
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(root, R.id.account_info_device_name));
        assertEquals("", text(root, R.id.account_info_email));
        assertEquals("", text(root, R.id.account_info_name));
        assertEquals(activity.getString(R.string.account_info_add_activation_title), text(root, R.id.addActivationTitle));
    }

    @Test
    public void theNewsletterScreenDatesTheEndOfTheSubscriptionTodayForANewUserAndClosesWithBack() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("NEWSLETTER_OFF");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof GdprDialogFragment);
        View root = screen.requireView();
        // no licence: no days remain, so the subscription ends today
        assertTrue(text(root, R.id.newsletter_off_upsell_description).contains(DateTime.now().toString("dd MMMM")));
        root.findViewById(R.id.newsletter_off_upsell_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen has no parent screen to go back to: back leaves the app
        assertTrue(activity.isFinishing());
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
