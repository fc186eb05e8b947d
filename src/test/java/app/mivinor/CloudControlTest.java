package app.mivinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.cyvaro.ActivationState;
import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;

import com.lantavia.lambada.cloudcom.NotEnoughTimePassedException;
import com.lantavia.lambada.gplay.cs.AppRepController;
import com.lantavia.lambada.gplay.cs.GooglePlayControlWorker;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.security.AppTestRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.ConfigManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's cloud control stage and the Google Play control, sent to the server at
 * connect_server_url, whose answer the engine applies.
 */
@RunWith(AppTestRunner.class)
public class CloudControlTest {

    /** The engine's cloud parts are process-wide; each test starts without them. */
    @Before
    @After
    public void forgetEngine() throws Exception {
        for (String[] field : new String[][]{{"app.mivinor.CloudEventManager", "instance"}, {"app.cyvaro.CyvaRoConfig", "instance"},
                {"app.mivinor.ControlCloudSender", "lastSendMillis"}, {"app.mivinor.DbInitializer", "instance"},
                {"com.lantavia.lambada.gplay.cs.AppRepController", "instance"}, {"com.lantavia.lambada.gplay.cs.AppRepController", "lastRunTime"},
                {"com.lantavia.lambada.cs.CleanState", "instance"}, {"config.ConfigManager", "instance"},
                {"com.lantavia.lambada.shared.screen.ScreenStateMonitor", "instance"},
                {"com.lantavia.lambada.shared.context.AppContext", "instance"}, {"app.util.DeviceState", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
        Field clients = Class.forName("melnorex.MelnoRex").getDeclaredField("instances");
        clients.setAccessible(true);
        ((Map<?, ?>) clients.get(null)).clear();
    }

    @Test
    public void theControlStageAndThePlayControlApplyTheServersAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppInitializer.init(app);
        AppContext context = AppContext.getInstance();

        // The cloud: the control stage activates every event for a device that was never
        // activated and turns cloud scans on where the device raises behavioural alerts; the Play
        // control turns each reported page hit into a rule matching that text.
        List<JSONObject> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8080), 0);
        server.createContext("/lambada", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = read(exchange);
                requests.add(request);
                if (request.getInt("s") == 1) {
                    send(exchange, answer.put("stored", request.getJSONArray("e").length()));
                    return;
                }
                boolean neverActivated = request.getLong("min") == 0 && request.getLong("max") == 0;
                answer.put("min", new JSONArray(neverActivated ? "[0]" : "[]"));
                answer.put("max", new JSONArray(neverActivated ? "[0]" : "[]"));
                answer.put("bxScanEnabled", request.getBoolean("bx_alert"));
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            send(exchange, answer);
        });
        server.createContext("/lambada_app_rep_control", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = read(exchange);
                requests.add(request);
                JSONArray rules = new JSONArray();
                JSONArray hits = request.optJSONArray("hits");
                for (int i = 0; hits != null && i < hits.length(); i++) rules.put("(?i).*\\Q" + hits.getString(i) + "\\E.*");
                answer.put(request.getLong("dev_h") > 0 ? "developer_regexes" : "common_regexes", rules);
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            send(exchange, answer);
        });
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
        try {
            CyvaRoConfig config = CyvaRoConfig.getInstance(context);
            assertTrue(config.isActivationUnrestricted());

            // What the observer's CheckCyvaRoWorker runs.
            CloudEventManager.getInstance(context).sendCloudControl();
            assertEquals(2, requests.get(0).getInt("s"));
            assertFalse(config.isActivationUnrestricted());
            assertFalse(config.isBxScanEnabled());
            assertEquals(ActivationState.fromJsonString("[0]").getHash(), config.getMinActivationState().getHash());
            assertEquals("[0]", context.getPreferences("control_stage").getString("MAX_ACTIVATION_STATE", null));
            try {
                CloudEventManager.getInstance(context).sendCloudControl();
                fail("the control stage is due again only after three quarters of its period");
            } catch (NotEnoughTimePassedException expected) {
                assertEquals(1, requests.size());
            }

            // Sending events waited for the control stage; now a queued event goes out in the
            // next batch (what the observer's SendEventsWorker runs).
            CloudEventManager.getInstance(context).onEvent(new AppRecord(LmbEventType.LMB_GLOBAL_DEVICE_BOOT));
            for (int i = 0; i < 100 && requests.size() < 2; i++) {
                CloudEventManager.getInstance(context).flushEvents();
                Thread.sleep(50);
            }
            JSONObject batch = requests.remove(1);
            assertEquals(1, batch.getInt("s"));
            assertEquals(LmbEventType.LMB_GLOBAL_DEVICE_BOOT.getCode(), batch.getJSONArray("e").getJSONObject(0).getInt("id"));

            // The Play Store page hits the accessibility scanner reported, sent by the Play
            // control worker (scheduled daily from the engine's start).
            AppRepController.getInstance(context).addHit("Free VPN Master");
            AppRepController.getInstance(context).setHitCounts(1, 0, 0);
            TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
            assertEquals(1, requests.get(1).getLong("com_h"));
            assertEquals(Collections.singleton("(?i).*\\QFree VPN Master\\E.*"), ConfigManager.getInstance(app).getCommonRegexes());

            // Run again within twelve hours it sends nothing and puts itself back on the schedule.
            TestWorkerBuilder.from(app, GooglePlayControlWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
            assertEquals(2, requests.size());
            List<WorkInfo> again = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LambadaGPlay.CheckCyvaRoWorker").get();
            assertEquals(WorkInfo.State.ENQUEUED, again.get(0).getState());
        } finally {
            server.stop(0);
        }
    }

    /** A request body, gzipped as the engine's client sends it where it says so. */
    private static JSONObject read(HttpExchange exchange) throws Exception {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
        return new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws java.io.IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
