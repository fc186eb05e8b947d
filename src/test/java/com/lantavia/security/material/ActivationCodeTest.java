package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lantavia.security.AppTestRunner;
import com.ssd.android.vipre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import app.ServiceLocator;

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
}
