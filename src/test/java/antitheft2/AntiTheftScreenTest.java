package antitheft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AntiTheftScreenTest {
    private ActivityController<MainActivity> controller;

    @After
    public void finish() throws Exception {
        controller.pause().stop().destroy();
        // the screen's queries start the process-wide local anti-theft manager
        com.lantavia.antitheft.sdk.AntitheftManager.onInvalidCredentials();
        java.lang.reflect.Field instance = com.lantavia.antitheft.sdk.AntitheftController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNewUserGetsTheSetUpWizardAndTheSwitchesStayOffUntilItIsDone() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("ANTITHEFT");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof AntiTheftFragment);
        // no location permission yet: the wizard opens at its first step
        DialogFragment wizard = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("configure_at_dialog");
        assertTrue(wizard instanceof ConfigureAtDialog);
        TextView title = wizard.requireView().findViewById(R.id.at_title);
        assertEquals(activity.getString(R.string.activate_antitheft_title), String.valueOf(title.getText()));

        // a switch the user turns on is put back off while set-up is incomplete
        CompoundButton locate = screen.requireView().findViewById(R.id.web_geolocate_button);
        locate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locate.isChecked());

        // "Not now" closes the wizard; the screen stays
        wizard.requireView().findViewById(R.id.at_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getChildFragmentManager().findFragmentByTag("configure_at_dialog"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AntiTheftFragment);
        assertNotNull(screen.requireView().findViewById(R.id.preview_scream_button));
    }
}
