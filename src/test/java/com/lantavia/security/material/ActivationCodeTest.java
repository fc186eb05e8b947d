package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ServiceLocator;
import app.ui2.ActivationDialog;
import app.ui2.ActivationFragment;

@RunWith(AppTestRunner.class)
public class ActivationCodeTest {
    @Test
    public void theExpiredCardTakesACodeWhichTheLicenceServerDoesNotActivate() throws InterruptedException {
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.cards(activity).findFragmentByTag("PARTNER_EXPIRED").requireView()
                .findViewById(R.id.card_promo_activate_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("activate_license");
        assertNotNull(dialog);
        TextInputLayout codeLayout = dialog.requireView().findViewById(R.id.til);
        TextView code = dialog.requireView().findViewById(R.id.activation_code_edit);

        code.setText("ABC12");
        dialog.requireView().findViewById(R.id.btnActivate).performClick();
        assertEquals(activity.getString(R.string.activation_code_not_valid), codeLayout.getError().toString());

        code.setText("ABCD-1234-EFGH");
        dialog.requireView().findViewById(R.id.btnActivate).performClick();
        for (int i = 0; i < 100 && activity.getString(R.string.activation_code_not_valid).contentEquals(codeLayout.getError()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // no licence server answers here: the code is refused and the licence stays inactive
        assertTrue(codeLayout.getError().toString().startsWith(activity.getString(R.string.LoginActivity_unknown_error)));
        assertFalse(ServiceLocator.getCloudClient().isActive());
    }

    @Test
    public void eachStatusTheLicenceServerAnswersShowsItsMessageAndTheLicenceStaysInactive() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DialogFragment dialog = ActivationDialog.newInstance("account_info");
        dialog.show(activity.getSupportFragmentManager(), "activate_license");
        ShadowLooper.idleMainLooper();
        ActivationFragment form = (ActivationFragment) dialog.getChildFragmentManager().findFragmentByTag("added_tag");
        TextInputLayout codeLayout = dialog.requireView().findViewById(R.id.til);
        View redirect = dialog.requireView().findViewById(R.id.central_redirect_card);

        int[][] messages = {{3000, R.string.activation_code_not_valid}, {2002, R.string.activation_code_no_subscription},
                {3001, R.string.activation_code_already_used}, {3002, R.string.activation_code_do_not_match},
                {3003, R.string.activation_code_existing_better}, {2003, R.string.device_quota_exceeded},
                {4000, R.string.activation_code_trial_already_started}, {-102, R.string.ds_no_internet},
                {3004, R.string.activation_code_for_different_app}};
        for (int[] answer : messages) {
            form.onResult(answer[0]);
            assertEquals(activity.getString(answer[1]), codeLayout.getError().toString());
            // only the code of another app shows the way to the central site
            assertEquals(answer[0] == 3004 ? View.VISIBLE : View.GONE, redirect.getVisibility());
        }
        form.onResult(-159);
        assertEquals(activity.getString(R.string.LoginActivity_unknown_error) + " : -159", codeLayout.getError().toString());
        // a submit hides the redirect card again; an empty code is refused before any request
        ((TextView) dialog.requireView().findViewById(R.id.activation_code_edit)).setText("");
        dialog.requireView().findViewById(R.id.btnActivate).performClick();
        assertEquals(View.GONE, redirect.getVisibility());
        assertEquals(activity.getString(R.string.LicenseEmptyKey), codeLayout.getError().toString());
        assertFalse(ServiceLocator.getCloudClient().isActive());
        controller.pause().stop().destroy();
    }
}
