// Stand-in for the Falx scan-engine service of the ":scanner" process (the native engine is not
// available here). It answers the scan SDK's Messenger protocol: 0 init (nimbus_id), 1 start a
// request (request_id, scan_type 0 all apps / 1 packages / 2 files, target), 2 cancel; it replies
// 3 progress per item and 4 finished, after leaving the results in ScanUtils.resultsFile. Each
// item is scanned by the BDAVSDK stand-in against its signature file.
package com.lantavia.scanner.server;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.scanner.ScanUtils;

import app.CrashlyticsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oa.ScanResult;

public class BDFalxService extends Service {

    private static CrashlyticsLogger errorLogger;

    private final Set<Integer> cancelled = Collections.synchronizedSet(new java.util.HashSet<>());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 1) {
                Messenger replyTo = msg.replyTo;
                worker.execute(() -> run(data, replyTo));
            } else if (msg.what == 2) {
                cancelled.add(data.getInt("request_id"));
            }
        }
    });

    /**
     * Engine errors of this process go to this logger.
     */
    public static void setErrorLogger(CrashlyticsLogger logger) {
        errorLogger = logger;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void run(Bundle request, Messenger replyTo) {
        int requestId = request.getInt("request_id");
        ArrayList<String[]> items = items(request.getInt("scan_type"), request.getStringArrayList("target"));
        BDAVSDK engine = new BDAVSDK(AppContext.getContext());
        ArrayList<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < items.size() && !cancelled.contains(requestId); i++) {
            String[] item = items.get(i);
            Bundle progress = new Bundle();
            progress.putInt("request_id", requestId);
            progress.putInt("action_type", 2);
            progress.putString("package_analyzed", item[1] != null ? item[1] : item[0]);
            progress.putInt("progress", i * 100 / items.size());
            progress.putInt("SCANNED_COUNT", i);
            progress.putInt("TO_SCAN_COUNT", items.size());
            reply(replyTo, 3, progress);
            results.add(item[0] == null ? new ScanResult(item[1], null, -301, null) : engine.scan(item[0], item[1]));
        }
        cancelled.remove(requestId);
        File file = ScanUtils.resultsFile(this, requestId);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(results);
        } catch (IOException e) {
            if (errorLogger != null) {
                errorLogger.logException(e);
            }
        }
        Bundle done = new Bundle();
        done.putInt("request_id", requestId);
        reply(replyTo, 4, done);
    }

    /** {path, package name} of each item of a request; a missing package has no path. */
    private ArrayList<String[]> items(int type, ArrayList<String> targets) {
        ArrayList<String[]> items = new ArrayList<>();
        PackageManager pm = getPackageManager();
        if (type == 0) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(getPackageName())) {
                    items.add(new String[]{app.sourceDir, app.packageName});
                }
            }
        } else if (type == 1) {
            for (String packageName : targets) {
                String path = null;
                try {
                    path = pm.getApplicationInfo(packageName, 0).sourceDir;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                items.add(new String[]{path, packageName});
            }
        } else if (targets == null || targets.isEmpty()) {
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
            for (File f : files != null ? files : new File[0]) {
                if (f.getName().endsWith(".apk")) {
                    items.add(new String[]{f.getPath(), null});
                }
            }
        } else {
            for (String path : targets) {
                items.add(new String[]{path, null});
            }
        }
        return items;
    }

    private static void reply(Messenger replyTo, int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            replyTo.send(msg);
        } catch (RemoteException | NullPointerException e) {
            if (errorLogger != null) {
                errorLogger.logException(e);
            }
        }
    }
}
