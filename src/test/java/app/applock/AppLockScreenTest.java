package app.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.antitheft.LockedPackageRegistry;

/** The APPLOCK screen: the app lock intro over the app list, behind the app lock licence. */
@RunWith(AppTestRunner.class)
public class AppLockScreenTest {
    private ActivityController<MainActivity> controller;

    /** The screens' navigation events are app-wide: no activity of a test may take another's. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewUserSeesTheIntroAndNoAppCanBeLocked() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("APPLOCK");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof AppLockFragment);
        assertEquals(activity.getString(R.string.feature_applock_title),
                ((TextView) activity.findViewById(R.id.applock_intro_title)).getText().toString());
        // the app lock module takes no command from a user who is not signed in: no app list
        ListView list = activity.findViewById(R.id.applock_list);
        assertEquals(list.getHeaderViewsCount(), list.getCount());

        AppLockClient.lockApp("com.example.photos");
        assertFalse(LockedPackageRegistry.getInstance().isLocked("com.example.photos"));
    }
}
