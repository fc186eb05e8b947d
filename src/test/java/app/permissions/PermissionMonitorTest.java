package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import app.init.AppInitializer;
import app.lambada.ObserverTest;
import app.telemetry.AppRecord;

import com.lantavia.lambada.sensors.AppPermissionSensor;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The permission monitor as the observer's permission sensor drives it: the sensor's start scans
 * the installed apps' granted permissions, and each later check reports the sensitive permissions
 * granted or revoked since then.
 */
@RunWith(AppTestRunner.class)
public class PermissionMonitorTest {
    private static final String APP = "com.example.spy";
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String SEND_SMS = "android.permission.SEND_SMS";
    private static final String INTERNET = "android.permission.INTERNET";
    private Application app;

    @Before
    public void start() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        // On low memory the monitor skips its checks.
        ObserverTest.plentyOfMemory(app);
        for (String name : new String[]{CAMERA, SEND_SMS, INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    @After
    public void reset() throws Exception {
        ObserverTest.clearInstances("com.lantavia.lambada.shared.context.AppContext", "app.util.DeviceState",
                "app.permissions.PermissionMonitor", "com.lantavia.lambada.sensors.AppPermissionSensor",
                "com.lantavia.lambada.sensors.AccessibilitySensor");
    }

    /** Installs (or updates) the app with CAMERA, SEND_SMS and INTERNET requested and the given ones granted. */
    private void install(String... granted) {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        info.requestedPermissions = new String[]{CAMERA, SEND_SMS, INTERNET};
        info.requestedPermissionsFlags = new int[3];
        for (int i = 0; i < 3; i++) {
            if (Arrays.asList(granted).contains(info.requestedPermissions[i])) {
                info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void grantsAndRevocationsOfSensitivePermissionsAreReported() throws Exception {
        install(SEND_SMS, INTERNET);
        PermissionMonitor monitor = PermissionMonitor.getInstance(AppContext.getInstance());
        monitor.scanInstalledPackages(); // the sensor's start
        assertEquals(new HashSet<>(Arrays.asList(SEND_SMS, INTERNET)), monitor.getPermissions(APP));

        install(CAMERA);
        List<AppRecord> events = new ArrayList<>();
        AppPermissionSensor sensor = AppPermissionSensor.getInstance();
        sensor.forceEnable();
        monitor.checkPermissionChanges(sensor, new PermissionMonitor.Listener() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onEvent(AppRecord record) {
                events.add(record);
            }
        });

        // CAMERA granted, SEND_SMS revoked; INTERNET's revocation is not a sensitive one.
        Set<String> changes = new HashSet<>();
        for (AppRecord e : events) {
            assertEquals(APP, e.getPackageName());
            JSONObject json = e.toJson(AppContext.getInstance());
            JSONObject extras = json.getJSONObject("extras");
            changes.add(json.optString("perm", extras.optString("perm")) + "=" + json.optInt("state", extras.optInt("state", -1)));
        }
        assertEquals(new HashSet<>(Arrays.asList(CAMERA + "=1", SEND_SMS + "=0")), changes);
        assertEquals(new HashSet<>(Arrays.asList(CAMERA)), monitor.getPermissions(APP));
    }
}
