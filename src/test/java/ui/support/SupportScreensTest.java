package ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AboutFragment;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.support.ContactSupportFragment;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.CloudServer;

@RunWith(AppTestRunner.class)
public class SupportScreensTest {

    private ActivityController<MainActivity> controller;
    private CloudServer server;

    private MainActivity open(String tag) {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScreensRepository.getInstance().navigateTo(tag, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
        if (server != null) {
            server.stop();
        }
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        MainActivity activity = open("ABOUT");

        assertTrue(screen(activity) instanceof AboutFragment);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void theContactFormRefusesAnEmptyMessageAndSendsAFilledOneToTheServer() throws Exception {
        server = CloudServer.start(RuntimeEnvironment.getApplication());
        MainActivity activity = open("DASHBOARD");
        activity.findViewById(R.id.navigation_more).performClick();
        activity.findViewById(R.id.feature_support).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.support_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewById(R.id.support_btn_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactSupportFragment contact = (ContactSupportFragment) screen(activity);
        ContactSupportFragment.Form form = (ContactSupportFragment.Form)
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("ContactSupport");

        form.send("user@example.com", "  ");
        waitForToast();
        assertEquals(activity.getString(R.string.support_contact_refused, "the message is empty"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.messages().size());

        ShadowToast.reset();
        form.send("user@example.com", "The scan does not start");
        waitForToast();
        assertEquals(activity.getString(R.string.support_contact_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("The scan does not start", server.messages().get(0).getString("message"));
        assertEquals("support", server.messages().get(0).getString("source"));
        assertTrue(screen(activity) instanceof SupportListFragment);
    }

    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }
}
