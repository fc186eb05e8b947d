package app.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.applock.LockModeDialogFragment;
import com.lantavia.security.applock.NotificationButtonClickActivity;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import antitheft2.ConfigureAtDialog;
import app.antitheft.AntitheftSettings;
import app.antitheft.LockedPackageRegistry;
import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;
import app.command.CallbackCommand;
import app.command.RelockPolicy;
import app.modules.CommandDispatcher;
import app.notify.PushClient;
import app.photo.PhotoManager;
import app.trust.CommandHandler;
import kotlin.Unit;

/** The APPLOCK screen: the app lock intro over the app list, behind the app lock licence. */
@RunWith(AppTestRunner.class)
public class AppLockScreenTest {
    private ActivityController<MainActivity> controller;

    /** The screens' navigation events are app-wide: no activity of a test may take another's. */
    @After
    public void finish() throws Exception {
        controller.pause().stop().destroy();
        SharedUtils2.setAppPin(null);
        sendCommandsTo(new CommandDispatcher());
        if (TrustedWifiManager.isInitialized()) {
            TrustedWifiManager.getInstance().reset();
            PhotoManager.dispose();
            AntitheftSettings.getInstance().release();
        }
    }

    /** Hands the app lock client's commands to the given handler in place of the sign-in and licence gate. */
    private static void sendCommandsTo(app.modules.CommandHandler handler) throws Exception {
        Field dispatcher = PushClient.class.getDeclaredField("dispatcher$delegate");
        dispatcher.setAccessible(true);
        ReflectionHelpers.setField(dispatcher.get(null), "_value", handler);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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
    public void theIntroContinueOpensTheSetUpAtAppLocksFirstUnmetStep() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ScreensRepository.getInstance().navigateToTag("APPLOCK");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        activity.findViewById(R.id.applock_intro_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the module tells a new user of no missing permission and of no PIN: the wizard asks for the PIN
        DialogFragment wizard = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(ConfigureAtDialog.APP_LOCK_WIZARD);
        View view = wizard.requireView();
        assertEquals(activity.getString(R.string.at_set_pin_title), text(view, R.id.at_title));
        ((EditText) view.findViewById(R.id.et_anti_theft_pin)).setText("1234");
        view.findViewById(R.id.at_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the PIN is kept, but the module still answers that none is set: the wizard stays
        assertTrue(SharedUtils2.isActivated());
        assertEquals(activity.getString(R.string.at_set_pin_title), text(view, R.id.at_title));

        // behind that gate: the module, which lacks display over other apps
        TrustedWifiManager.initialize(RuntimeEnvironment.getApplication(), SharedUtils.getInstance(), "applock",
                new JSONObject(), null, new NoOpErrorListener());
        CommandHandler module = new CommandHandler();
        sendCommandsTo(command -> module.dispatch((CallbackCommand<?>) command));
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.applock_overlay_title), text(view, R.id.at_title));
        view.findViewById(R.id.at_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // allowed there and back: with the PIN set app lock is set up, and the wizard closes
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getChildFragmentManager().findFragmentByTag(ConfigureAtDialog.APP_LOCK_WIZARD));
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

    @Test
    public void lockingAnAppFromItsNotificationConfirmsItWithTheNewerText() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // app lock set up: the module has both permissions and a PIN
        TrustedWifiManager.initialize(app, SharedUtils.getInstance(), "applock", new JSONObject(), null, new NoOpErrorListener());
        CommandHandler module = new CommandHandler();
        sendCommandsTo(command -> module.dispatch((CallbackCommand<?>) command));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SharedUtils2.setAppPin("1234");
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.example.photos";
        photos.applicationInfo = new ApplicationInfo();
        photos.applicationInfo.packageName = "com.example.photos";
        photos.applicationInfo.nonLocalizedLabel = "Photos";
        shadowOf(app.getPackageManager()).installPackage(photos);

        Intent lock = new Intent(app, NotificationButtonClickActivity.class).setAction("com.lantavia.antitheft.sdk.applock.LOCK")
                .putExtra("package_name", "com.example.photos").putExtra("NOTIFICATION_ID", 1);
        Robolectric.buildActivity(NotificationButtonClickActivity.class, lock).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LockedPackageRegistry.getInstance().isLocked("com.example.photos"));
        // Android 11 and newer (this run's level) name the app where the locked apps are managed
        assertEquals(String.format(app.getString(R.string.applock_toast_android_11_plus), "Photos")
                .replace("{app_name}", app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
    }
}
