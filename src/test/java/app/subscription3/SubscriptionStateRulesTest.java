package app.subscription3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantavia.security.AppTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.ServiceLocator;
import app.modules.FeatureManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The subscription state as the app reads it from the stored licence: a new user's licence check
 * is refused and nothing is stored, so there is no trial, no premium, no days left and every
 * licensed module stays off.
 */
@RunWith(AppTestRunner.class)
public class SubscriptionStateRulesTest {

    @Test
    public void aRefusedCheckLeavesNoTrialNoPremiumNoDaysAndTheFeaturesLocked() throws Exception {
        LicenseUtils licence = ServiceLocator.getCloudClient();
        AtomicInteger status = new AtomicInteger(Integer.MIN_VALUE);
        licence.checkSubscription(true, status::set);
        for (int i = 0; i < 100 && status.get() == Integer.MIN_VALUE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotEquals(Integer.MIN_VALUE, status.get());
        assertNotEquals(2000, status.get());

        assertFalse(licence.isActive());
        assertFalse(licence.isTrial());
        assertFalse(licence.isPremium());
        assertFalse(licence.isTrialEligible());
        assertTrue(licence.isOffline());
        assertEquals(0, licence.getDaysLeft());
        assertEquals(0, licence.getOffset().getDays());
        assertNull(licence.getPurchaseType());
        assertNull(licence.getBundleName());
        assertTrue(FeatureManager.INSTANCE.getEnabledFeatures().isEmpty());
        assertFalse(FeatureManager.INSTANCE.isAntimalwareEnabled());
        assertFalse(FeatureManager.INSTANCE.isPrivacyEnabled());
    }
}
