package com.lantavia.antitheft.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import com.google.android.gms.location.LocationResult;
import com.lantavia.antitheft.sdk.location.LocationReceiver;
import com.lantavia.security.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import location.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A fix for a scheduled location request (trigger 2: report the location status) goes through the
 * location job once per request; the device is not registered with the cloud, so the job reports
 * that the location could not be sent.
 */
@RunWith(AppTestRunner.class)
public class LocationJobTest {

    @After
    public void tearDown() throws Exception {
        for (Class<?> type : new Class<?>[]{AntitheftController.class, LocationProvider.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Location fix(long time, float accuracy) {
        Location location = new Location("fused");
        location.setLatitude(44.43);
        location.setLongitude(26.10);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void aScheduledFixIsHandledOncePerRequestAndTheBetterFixIsTaken() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> states = new ArrayList<>();
        AntitheftController.init(app).addStateListener(states::add);

        Intent request = LocationUtils.createScheduler().createIntent(app, 2);
        assertEquals(LocationReceiver.class.getName(), request.getComponent().getClassName());
        assertEquals(2, LocationUtils.getTriggerExtras(request));
        LocationProvider.getInstance(app).addPendingIntent(request, 2);

        long now = System.currentTimeMillis();
        request.putExtra("LOCATIONS_EXTRAS", LocationResult.create(new ArrayList<>(Arrays.asList(fix(now, 30), fix(now + 1000, 500)))));
        LocationJobIntentService job = Robolectric.buildService(LocationJobIntentService.class).create().get();
        job.onHandleWork(request);
        assertEquals(Arrays.asList(2), states);
        // the request is spent: the same fix again sends nothing
        job.onHandleWork(request);
        assertEquals(1, states.size());

        // six minutes newer wins at once; much less accurate within five minutes loses
        assertTrue(LocationUtils.isBetterLocation(fix(now + 360000, 900), fix(now, 10)));
        assertFalse(LocationUtils.isBetterLocation(fix(now + 1000, 300), fix(now, 10)));
    }

    /** Below Android 8 the scheduler starts the battery check; a battery that stays low sends the location once. */
    @Test
    public void aBatteryThatStaysLowIsReportedOnceByTheScheduledCheck() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> states = new ArrayList<>();
        AntitheftController.init(app).addStateListener(states::add);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceAdminStatusReceiver.class));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));

        Robolectric.buildService(BatteryStateService.class).create().startCommand(0, 1);
        Robolectric.buildService(BatteryStateService.class).create().startCommand(0, 2);
        // no location permission here: the one attempt reports that the location could not be sent
        assertEquals(Arrays.asList(2), states);
    }
}
