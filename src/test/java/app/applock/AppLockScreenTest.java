package app.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavia.security.AppTestRunner;
import com.lantavia.security.applock.LockModeDialogFragment;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.antitheft.LockedPackageRegistry;
import app.command.CallbackCommand;
import app.command.RelockPolicy;
import app.trust.CommandHandler;
import kotlin.Unit;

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
        // behind the gate the app lock module's command handler takes the client's command
        new CommandHandler().dispatch(new CallbackCommand.PackageNameCommand("com.example.photos", result -> Unit.INSTANCE));
        assertTrue(LockedPackageRegistry.getInstance().isLocked("com.example.photos"));
    }

    @Test
    public void theLockModeDialogSavesTheModeThroughTheClient() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        boolean[] saved = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved[0] = true;
            }
        }, new IntentFilter("com.lantavia.security.LOCK_MODE_SAVED"));
        LockModeDialogFragment dialog = new LockModeDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "lock_mode");
        shadowOf(Looper.getMainLooper()).idle();

        View every = dialog.requireView().findViewById(R.id.lock_mode_every);
        View brief = dialog.requireView().findViewById(R.id.lock_mode_brief_exit);
        assertTrue(((CheckBox) every.findViewById(R.id.radioButtonLockMode)).isChecked());
        brief.findViewById(R.id.radioButtonLockMode).performClick();
        assertFalse(((CheckBox) every.findViewById(R.id.radioButtonLockMode)).isChecked());
        dialog.requireView().findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved[0]);
        assertFalse(dialog.isAdded());
        // the client takes no command from a user who is not signed in: the mode stays
        assertEquals(RelockPolicy.EVERYTIME, AppLockClient.getLockMode());
    }
}
