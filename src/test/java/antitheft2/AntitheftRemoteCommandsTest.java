package antitheft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavia.antitheft.sdk.AntitheftController;
import com.lantavia.antitheft.sdk.AntitheftManager;
import com.lantavia.antitheft.sdk.DailyAlarmReceiver;
import com.lantavia.antitheft.sdk.DeviceAdminStatusReceiver;
import com.lantavia.antitheft.sdk.LocationProvider;
import com.lantavia.security.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Commands pushed to the device reach the anti-theft command receiver (a local broadcast of
 * com.lantavia.fcm.intent.RECEIVE with bdpush://antitheft/command), which the local anti-theft
 * manager registers; the screen starts that manager when the module refuses a new user.
 */
@RunWith(AppTestRunner.class)
public class AntitheftRemoteCommandsTest {
    private Application app;
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new user: the module refuses the screen's query, the local manager answers (no admin)
        assertFalse(AntiTheftCommands.getDeviceAdminState());
        AntitheftManager.getInstance().addStateListener(states::add);
    }

    @After
    public void tearDown() throws Exception {
        AntitheftController.getInstance().stop();
        AntitheftManager.onInvalidCredentials();
        // the controller and the location provider are process-wide and keep the application of their test
        for (Class<?> type : new Class<?>[]{AntitheftController.class, LocationProvider.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void push(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    }

    private void push(String command) {
        push(new Intent("com.lantavia.fcm.intent.RECEIVE", Uri.parse("bdpush://antitheft/" + command)));
    }

    @Test
    public void lockAndWipeCommandsGoThroughTheDevicePolicyOnceTheAppIsItsAdministrator() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        push("lock");
        push("wipe");
        assertEquals(0, states.size());
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdminStatusReceiver.class));
        push("lock");
        assertEquals(Arrays.asList(5), states);
        push("wipe");
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void anEnabledAlarmRingsOnCommandUntilStopped() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AntitheftManager.getInstance().setAlarmEnabled(true);
        push("alarm");
        push("stop_alarm");
        assertEquals(Arrays.asList(3, 4), states);
    }

    @Test
    public void commandsAreTakenOnlyFromTheAntitheftAuthorityAndUnknownOnesAndAMissingPermissionAreHandled() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdminStatusReceiver.class));
        // another module's push and an unknown command do nothing
        push(new Intent("com.lantavia.fcm.intent.RECEIVE", Uri.parse("bdpush://applock/lock")));
        push("format");
        assertEquals(0, states.size());
        // the command may also come as an extra of a matching push
        push(new Intent("com.lantavia.fcm.intent.RECEIVE", Uri.parse("bdpush://antitheft/"))
                .putExtra("command", "lock"));
        assertEquals(Arrays.asList(5), states);
        // locate with no location permission reports the failure at once
        push("locate");
        assertEquals(Arrays.asList(5, 2), states);
        // the alarm rings only when it is enabled; stopping a silent alarm reports nothing
        push("alarm");
        push("stop_alarm");
        assertEquals(2, states.size());
        assertNotNull(AntitheftController.getInstance());
    }

    private ShadowAlarmManager.ScheduledAlarm dailyAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && new ComponentName(app, DailyAlarmReceiver.class)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theDailyAlarmAsksTheLocationSchedulerForAFixOnceLocationIsAllowed() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, dailyAlarm(alarms).getIntervalMs());
        LocationProvider provider = LocationProvider.getInstance(app);
        // no location permission: the daily request is withdrawn at once
        shadowOf(alarms).fireAlarm(dailyAlarm(alarms));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(provider.cancelPendingIntent(1));
        // allowed: the daily upload (trigger 1) waits for the fused provider's fix
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(alarms).fireAlarm(dailyAlarm(alarms));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.cancelPendingIntent(1));
    }
}
