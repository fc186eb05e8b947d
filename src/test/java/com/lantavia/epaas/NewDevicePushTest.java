package com.lantavia.epaas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavia.security.AppTestRunner;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

/**
 * EPaaS pushes as the push SDK delivers them (bdpush://epaas): a "new device" push shows the
 * notification the server's settings describe (the server stand-in's).
 */
@RunWith(AppTestRunner.class)
public class NewDevicePushTest {
    private static final String PUSH = "{\"app_fields\":{\"event\":\"%s\",\"event_params\":%s,%s\"topic\":\"notification\"}}";
    private static final String FROM = "\"connect_source\":{},\"connect_target\":{},";

    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Delivers the push and waits a while for its notifications. */
    private static List<Notification> push(String event, String params, String from) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.lantavia.fcm.intent.RECEIVE", Uri.parse("bdpush://epaas"))
                .putExtra("data", String.format(PUSH, event, params, from)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aNewDevicePushShowsTheServersNotification() throws Exception {
        List<Notification> shown = push("new_device", "{\"device_id\":\"dev-42\"}", FROM);
        assertEquals(1, shown.size());
        assertEquals("New device", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new device joined your account", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("SECURITY", shown.get(0).getChannelId());
    }

    @Test
    public void onlyAWholeNewDevicePushWithTheServersSettingsIsShown() throws Exception {
        assertEquals(0, push("new_device", "{\"device_id\":42}", FROM).size());
        assertEquals(0, push("device_removed", "{\"device_id\":\"dev-42\"}", FROM).size());
        assertEquals(0, push("new_device", "{\"device_id\":\"dev-42\"}", "").size());
        server.setNewDeviceNotification(null);
        assertEquals(0, push("new_device", "{\"device_id\":\"dev-42\"}", FROM).size());
        server.setNewDeviceNotification(new JSONObject(NEW_DEVICE_WITH_UNKNOWN_ICON));
        assertEquals(0, push("new_device", "{\"device_id\":\"dev-42\"}", FROM).size());
    }

    private static final String NEW_DEVICE_WITH_UNKNOWN_ICON = "{\"id\":5,\"title\":\"t\",\"message\":\"m\",\"icon_res_name\":\"no_such_icon\","
            + "\"icon_res_def_type\":\"drawable\",\"channel\":{\"id\":\"SECURITY\",\"name\":\"Security\",\"importance\":2}}";
}
