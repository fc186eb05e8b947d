package app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.SharedUtils;
import com.lantavia.security.AppTestRunner;

import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import logging.ErrorListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

/**
 * The snap photo's upload: a photo the camera screen recorded goes to the file store (the upload
 * stand-in, at connect_server_url) and its details to the anti-theft server, as a device event.
 * The photo manager is started as the anti-theft manager starts it for a signed-in user (with a
 * connect source); the camera screen that takes the photo finds no camera here, so the test writes
 * the picture and hands it on as that screen would.
 */
@RunWith(AppTestRunner.class)
public class SnapPhotoUploadTest {
    private CloudServer server;

    @After
    public void tearDown() {
        PhotoManager.dispose();
        SnapPhotoSettingsManager.setConnectSource(null);
        server.stop();
    }

    @Test
    public void aDevicePhotoGoesToTheFileStoreAndItsDetailsToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        BlockingQueue<Throwable> failures = new LinkedBlockingQueue<>();
        ErrorListener listener = new ErrorListener() {
            @Override
            public void logException(Throwable throwable) {
                failures.add(throwable);
            }
        };
        // a new user: no connect source, so the upload task sends nothing
        PhotoManager.init(app, SharedUtils.getInstance(), listener, ConnectLogin.fromToken(null));
        PhotoManager photos = PhotoManager.getInstance();

        Photo photo = photos.createPhoto(null);
        Files.write(photo.getFile().toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        photos.addPhoto(photo, 1);
        photos.queueUpload(photo);
        assertEquals("snap_photo_send_pic_fail:connectSource is null", failures.poll(10, TimeUnit.SECONDS).getMessage());
        // signed in: the manager is given the user's connect source
        PhotoManager.init(app, SharedUtils.getInstance(), listener, ConnectLogin.fromToken("session"));
        photos.queueUpload(photo);
        for (int i = 0; i < 200 && !photo.uploaded; i++) {
            Thread.sleep(50);
        }

        assertTrue(photo.uploaded);
        assertTrue(failures.isEmpty());
        assertEquals(Collections.singletonList(photo.fileName), server.files());
        JSONObject info = server.pictures().get(0);
        assertEquals("device", info.getString("event_type"));
        assertEquals(photo.time / 1000, info.getLong("timestamp"));
        assertEquals("session", info.getJSONObject("connect_source").getString("user_token"));
    }
}
