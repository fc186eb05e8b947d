package app.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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
    public void theWhyScreensInstallOpensTheShareScreenWhoseShareSendsTheLink() {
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

        activity.findViewById(R.id.deploy_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }
}
