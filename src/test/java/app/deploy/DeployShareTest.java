package app.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;
import app.ui.binding.DeployShareBinding;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class DeployShareTest {
    private ActivityController<MainActivity> controller;

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private Fragment screen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theWhyScreensInstallOpensTheShareScreenWhoseShareSendsTheLinkAndWhosePickOpensTheConfirmation() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        // The deploy card is behind sign-in: a new user's dashboard has none.
        assertNull(screen().getChildFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().findFragmentByTag("CARD_DEPLOY"));

        ScreensRepository.getInstance().navigateTo("DEPLOY_WHY", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof DeployWhyFragment);
        activity.findViewById(R.id.deploy_why_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof DeployShareFragment);
        // shown for the first time, with the first-time text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the binding's next frame
        DeployShareBinding share = ReflectionHelpers.getField(screen(), "binding");
        assertTrue(share.title.getText().toString().startsWith(activity.getString(R.string.card_deploy_content_first_time).split("\\{")[0]));

        activity.findViewById(R.id.deploy_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        // the share sheet tells the app picked through the sender it was given (ShareOptionReceiver)
        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("org.example.mail", "org.example.mail.Compose")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof DeployConfirmationFragment);
        assertTrue(((TextView) activity.findViewById(R.id.share_link)).getText().toString().contains(activity.getPackageName()));

        activity.findViewById(R.id.deploy_open_central).performClick();
        assertEquals("market://details?id=" + activity.getString(R.string.config_central_app_package)
                + "&referrer=utm_source%3Ddeploy_confirmation", String.valueOf(shadowOf(activity).getNextStartedActivity().getData()));
        // DEPLOY_CONFIRMATION has no parent screen (ScreensRepository): going back leaves the app
        activity.findViewById(R.id.deploy_gotit).performClick();
        assertTrue(activity.isFinishing());
    }
}
