package autopilot.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bd.android.shared.SharedUtils;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.applock.SmartUnlockDialog;
import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import app.antitheft.AntitheftSettings;
import app.antitheft.NoOpErrorListener;
import app.antitheft.TrustedWifiManager;
import app.applock.AppLockFragment;
import app.cards.CardFragment;
import app.command.CallbackCommand;
import app.modules.CommandResult;
import app.photo.PhotoManager;
import app.trust.CommandHandler;
import kotlin.Unit;

/**
 * The app lock's autopilot cards on the dashboard: the trusted Wi-Fi card opens Smart Unlock, the
 * unlocked-apps card opens APPLOCK. The dashboard lists them only for a licence with app lock,
 * which a new user has not: they are placed here as the dashboard would.
 */
@RunWith(AppTestRunner.class)
public class AppLockCardsTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        if (TrustedWifiManager.isInitialized()) {
            shadowOf(Looper.getMainLooper()).idle(); // the engine picks its strategy on the main looper
            TrustedWifiManager.getInstance().reset();
            PhotoManager.dispose();
            AntitheftSettings.getInstance().release();
        }
    }

    private View card(String id) {
        Fragment card = CardFragment.createCard(id, 1);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fullscreen_container, card).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the binding's next frame
        View view = card.requireView();
        assertEquals(app.getString(R.string.applock_title), text(view, R.id.subtitle_tv));
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean currentWifiTrusted(CommandHandler handler) {
        boolean[] trusted = {false};
        handler.dispatch(new CallbackCommand.LocationEnabledCommand(result -> {
            trusted[0] = Boolean.TRUE.equals(((CommandResult.CommandResultValue<?, ?>) result).getValue());
            return Unit.INSTANCE;
        }));
        return trusted[0];
    }

    @Test
    public void theTrustedWifiCardOpensSmartUnlockAndTheModuleTrustsTheNetworkTheDeviceIsOn() {
        // the device is on its home Wi-Fi
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        View view = card("CARD_AUTOPILOT_AL_TRUSTED_WIFI");
        assertEquals(app.getString(R.string.autopilot_al_set_trusted_description), text(view, R.id.content_tv));
        Button trust = view.findViewById(R.id.activate_btn);
        assertEquals(app.getString(R.string.autopilot_al_trusted_wifi_btn_text), trust.getText().toString());
        trust.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Smart Unlock opens; the app lock module takes no command from a new user, so it reads off
        SmartUnlockDialog dialog = (SmartUnlockDialog) activity.getSupportFragmentManager().findFragmentByTag("smart_unlock");
        assertTrue(dialog.isAdded());
        assertFalse(((CompoundButton) dialog.requireView().findViewById(R.id.smartUnlockSwitch)).isChecked());

        // behind that gate: the module's command handler trusts the network the device is on
        TrustedWifiManager.initialize(app, SharedUtils.getInstance(), "applock", new JSONObject(), null, new NoOpErrorListener());
        CommandHandler handler = new CommandHandler();
        assertFalse(currentWifiTrusted(handler));
        handler.dispatch(new CallbackCommand.WifiLocationCommand(home, null, result -> Unit.INSTANCE));
        assertTrue(currentWifiTrusted(handler));
        // a network of the same name elsewhere is not the trusted one
        shadowOf(home).setBSSID("aa:bb:cc:dd:ee:02");
        assertFalse(currentWifiTrusted(handler));
    }

    @Test
    public void theUnlockedAppsCardOpensAppLock() {
        View view = card("CARD_AUTOPILOT_AL_NOT_LOCKED_APP");
        assertEquals(app.getString(R.string.autopilot_not_locked_app_al_description), text(view, R.id.content_tv));
        Button go = view.findViewById(R.id.activate_btn);
        assertEquals(app.getString(R.string.al_btn_goto_applock), go.getText().toString());

        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AppLockFragment);
    }
}
