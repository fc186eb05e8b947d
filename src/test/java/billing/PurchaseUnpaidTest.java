package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import app.ServiceLocator;
import app.modules.FeatureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class PurchaseUnpaidTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theUpsellsBuyButtonReachesTheBillingClientWhichHasNoStoreSoNothingIsPaidAndTheFeaturesStayLocked() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("NEWSLETTER_OFF");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.newsletter_off_upsell_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment upsell = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bms_upsell_dialog");
        AlertDialog dialog = (AlertDialog) upsell.requireDialog();
        assertTrue(dialog.isShowing());
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no store answers: the client is not ready, no purchase screen, no licence, no feature
        assertFalse(PurchaseCoordinator.getInstance().isBillingReady());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ServiceLocator.getCloudClient().isActive());
        assertFalse(ServiceLocator.getCloudClient().isPremium());
        assertEquals(0, FeatureManager.INSTANCE.getEnabledFeatures().size());
    }
}
