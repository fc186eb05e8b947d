package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;
import com.sun.net.httpserver.HttpServer;

import app.cache2.CacheStore;
import logging.ErrorListener;
import scan2.CacheLogUploader;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CacheLogUploadTest {
    @Test
    public void cacheHitLogsAreKeptWhileTheServerRefusesAndGzipUploadedOnceItTakesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CacheStore store = new CacheStore(context);
        store.insertCache("0123abcd", "com.example.bad", 3, "Trojan.Test", 3600);
        assertNotNull(store.getCache("0123abcd"));

        // The log server: takes a gzipped JSON request and keeps its apps, or refuses (503).
        int[] status = {503};
        List<JSONObject> stored = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8080), 0);
        server.createContext("/falx/cache_logs", exchange -> {
            int code = status[0];
            try (GZIPInputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (code == 200) stored.add(request.getJSONArray("s").getJSONObject(0));
            } catch (Exception e) {
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        List<Throwable> errors = new ArrayList<>();
        ErrorListener listener = new ErrorListener() {
            public void log(String message) {
            }

            public void logException(Throwable throwable) {
                errors.add(throwable);
            }
        };
        try {
            CacheLogUploader.uploadLogs(context, listener);
            assertTrue(errors.get(0).getMessage().contains("upload error"));
            assertEquals(1, store.getLogs().size());

            status[0] = 200;
            CacheLogUploader.uploadLogs(context, listener);
        } finally {
            server.stop(0);
        }
        assertEquals(1, errors.size());
        assertEquals("com.example.bad", stored.get(0).getString("p"));
        assertEquals("Trojan.Test", stored.get(0).getJSONArray("scans").getJSONObject(0).getString("m"));
        assertTrue(store.getLogs().isEmpty());
    }
}
