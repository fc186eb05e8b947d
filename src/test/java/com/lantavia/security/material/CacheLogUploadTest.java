package com.lantavia.security.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lantavia.security.AppTestRunner;

import app.cache2.CacheStore;
import logging.ErrorListener;
import scan2.CacheLogUploader;
import server.CloudServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CacheLogUploadTest {
    @Test
    public void cacheHitLogsAreKeptWhileNoServerTakesThemAndGzipUploadedOnceOneDoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CacheStore store = new CacheStore(context);
        store.insertCache("0123abcd", "com.example.bad", 3, "Trojan.Test", 3600);
        assertNotNull(store.getCache("0123abcd"));

        List<Throwable> errors = new ArrayList<>();
        ErrorListener listener = new ErrorListener() {
            public void log(String message) {
            }

            public void logException(Throwable throwable) {
                errors.add(throwable);
            }
        };
        // No server answers yet: the upload fails and the logs stay.
        CacheLogUploader.uploadLogs(context, listener);
        assertTrue(errors.get(0).getMessage().contains("upload error"));
        assertEquals(1, store.getLogs().size());

        CloudServer server = CloudServer.start(context);
        List<JSONObject> stored;
        try {
            CacheLogUploader.uploadLogs(context, listener);
            stored = server.cacheLogs();
        } finally {
            server.stop();
        }
        assertEquals(1, errors.size());
        assertEquals("com.example.bad", stored.get(0).getString("p"));
        assertEquals("Trojan.Test", stored.get(0).getJSONArray("scans").getJSONObject(0).getString("m"));
        assertTrue(store.getLogs().isEmpty());
    }

    @Test
    public void lookingUpAnExpiredEntryDropsOnlyTheExpiredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        CacheStore store = new CacheStore(context);
        store.insertCache("89abcdef", "com.example.kept", 3, "Trojan.Kept", 3600);
        // an entry stored long ago with a one-minute ttl
        ContentValues old = new ContentValues();
        old.put("md5", "4567cdef");
        old.put("pkg", "com.example.old");
        old.put("c", 3);
        old.put("m", "Trojan.Old");
        old.put("t", 1000L);
        old.put("ttl", 60L);
        try (SQLiteDatabase db = context.openOrCreateDatabase("falx_cache.db", Context.MODE_PRIVATE, null)) {
            db.insert("cache", null, old);
            assertNull(store.getCache("4567cdef"));
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "cache", "md5 = ?", new String[]{"89abcdef"}));
        }
    }
}
