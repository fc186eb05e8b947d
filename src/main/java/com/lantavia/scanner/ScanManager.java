package com.lantavia.scanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bd.android.shared.AppLog;
import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.scanner.server.BDFalxService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oa.ScanListener;
import oa.ScanResult;
import scan.ScanCallback;
import scanengine.ScanEntry;
import scanengine.ScanProgressCallback;
import time.Clock;

/**
 * Entry point of the scan SDK. Every scan is a request to the scan service (BDFalxService, bound
 * through ScanServiceManager); its replies come back through LegacyScanHandler to this host. The
 * listeners registered with registerListener follow every running scan.
 */
public final class ScanManager extends ScanService {
    private static ScanManager instance;

    private final Context context;
    private final ScanServiceManager<ScanRequest> serviceManager;
    private final CopyOnWriteArrayList<ScanCallback> listeners = new CopyOnWriteArrayList<>();
    private final Map<ScanProgressCallback, ScanListener> commandListeners = new ConcurrentHashMap<>();
    private final Map<Integer, ScanRequest> stoppedJobs = new ConcurrentHashMap<>();
    private final Map<ScanListener, Boolean> running = new ConcurrentHashMap<>();
    private String currentPackage;
    private int lastThreatCount;
    private boolean apkListenerRegistered;

    private ScanManager(Context context) {
        this.context = context;
        serviceManager = new ScanServiceManager<>(context, new LegacyScanHandler(context, this), BDFalxService.class);
    }

    /** Creates the SDK once, registers its receivers and starts the downloads' APK monitor. */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new ScanManager(context.getApplicationContext());
            ScanReceiver.register(instance.context);
            ApkMonitor.companion.start(instance.context);
        }
    }

    public static ScanManager getInstance() {
        return instance;
    }

    /** Whether the SDK has been initialized. */
    public static boolean isEnabled() {
        return instance != null;
    }

    public String getLogTag() {
        return "ScanSDK";
    }

    public boolean isApkMonitoringEnabled() {
        return ScanSettings.getInstance(context).isScanEnabled();
    }

    public boolean isApkListenerRegistered() {
        return apkListenerRegistered;
    }

    public void setApkListenerRegistered(boolean registered) {
        apkListenerRegistered = registered;
    }

    public boolean shouldRegisterApkListener() {
        return isApkMonitoringEnabled() && ScanUtils.hasStoragePermission(context);
    }

    public boolean isInstallScanEnabled() {
        return ScanSettings.getInstance(context).isScanEnabled();
    }

    public boolean isMountScanEnabled() {
        return ScanSettings.getInstance(context).isScanEnabled() && ScanSettings.getInstance(context).isScanOnMountEnabled();
    }

    public boolean isScanRunning() {
        return !running.isEmpty();
    }

    // ---- scans ----

    public void scanPackage(String packageName, ScanListener listener) {
        start(new ScanRequest(ScanRequest.PACKAGES, new ArrayList<>(Collections.singletonList(packageName))), listener);
    }

    /** Scans one package; its result reaches the registered listeners. */
    public void scanPackage(String packageName) {
        scanPackage(packageName, forward(null));
    }

    /** Scans one file. */
    public void scan(String path, ScanCallback callback) {
        start(new ScanRequest(ScanRequest.FILES, new ArrayList<>(Collections.singletonList(path))), forward(callback));
    }

    /** On-demand scan of every installed app. */
    public void startScan(ScanProgressCallback callback) {
        start(new ScanRequest(ScanRequest.ALL, new ArrayList<>()), forCommand(callback));
    }

    public void scanAsync(ScanProgressCallback callback) {
        startScan(callback);
    }

    /** Scans the APK files of shared storage. */
    public void scanFile(ScanProgressCallback callback) {
        start(new ScanRequest(ScanRequest.FILES, new ArrayList<>()), forCommand(callback));
    }

    /** Scans one package or, for a path, one file. */
    public void scanWithCallback(String target, ScanProgressCallback callback) {
        int type = target != null && target.startsWith("/") ? ScanRequest.FILES : ScanRequest.PACKAGES;
        start(new ScanRequest(type, new ArrayList<>(Collections.singletonList(target))), forCommand(callback));
    }

    public void cancelScan(ScanProgressCallback callback) {
        ScanListener listener = commandListeners.get(callback);
        if (listener != null) {
            serviceManager.cancelScan(listener);
        }
    }

    /** Cancels a running request; resumeJob starts it again. */
    public void stopJob(int jobId) {
        ScanServiceConnection<ScanRequest> connection = serviceManager.getConnection(jobId);
        if (connection != null) {
            stoppedJobs.put(jobId, connection.request);
            connection.sendCancel();
        }
    }

    public void resumeJob(int jobId) {
        ScanRequest stopped = stoppedJobs.remove(jobId);
        if (stopped != null) {
            start(new ScanRequest(stopped.type, stopped.targets), forward(null));
        }
    }

    /** Suspends (or resumes) every scan. */
    public void suspend(boolean value) {
        ScanSettings.getInstance(context).setScanEnabled(!value);
    }

    public void preparePackage(String packageName) {
        currentPackage = packageName;
    }

    /** Asks the user to uninstall a package. */
    public void deletePackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean getStatus() {
        return isScanRunning();
    }

    public String getVersion() {
        return BDAVSDK.getVersion();
    }

    /** Threats found by the last finished scan. */
    public int getCount() {
        return lastThreatCount;
    }

    public boolean getState() {
        return ScanSettings.getInstance(context).isScanEnabled();
    }

    public long getTime() {
        return ScanSettings.getInstance(context).lastScanTime();
    }

    public void registerListener(ScanCallback callback) {
        listeners.addIfAbsent(callback);
    }

    public void unregisterListener(ScanCallback callback) {
        listeners.remove(callback);
    }

    public void onConnectivityChanged() {
        AppLog.debug(getLogTag(), "network connected");
    }

    private void start(ScanRequest request, ScanListener listener) {
        if (!ScanSettings.getInstance(context).isScanEnabled()) {
            listener.onFinished(new ArrayList<>());
            return;
        }
        running.put(listener, Boolean.TRUE);
        serviceManager.startScan(request, listener);
    }

    /** A listener that hands a request's replies to the registered listeners and to callback. */
    private ScanListener forward(ScanCallback callback) {
        return new ScanListener() {
            @Override
            public void onProgress(int action, String packageName, int progress) {
                if (callback != null) {
                    callback.onProgress(action, packageName, progress);
                }
            }

            @Override
            public void onFinished(ArrayList<ScanResult> results) {
                finished(results);
                if (callback != null) {
                    callback.onResultsReceived(results);
                }
            }

            @Override
            public void onCount(int scannedCount, int toScanCount) {
            }
        };
    }

    /** A listener that reports a request to a command's callback. */
    private ScanListener forCommand(ScanProgressCallback callback) {
        ScanListener listener = new ScanListener() {
            @Override
            public void onProgress(int action, String packageName, int progress) {
                callback.onStage(action, packageName, progress);
            }

            @Override
            public void onFinished(ArrayList<ScanResult> results) {
                commandListeners.remove(callback);
                finished(results);
                ArrayList<ScanEntry> entries = new ArrayList<>();
                for (ScanResult result : results) {
                    ScanEntry entry = new ScanEntry();
                    entry.packageName = result.packageName != null ? result.packageName : result.filePath;
                    entry.label = result.filePath;
                    entry.result = result.resultCode;
                    entry.threatName = result.threatName;
                    entries.add(entry);
                }
                callback.onResults(entries);
            }

            @Override
            public void onCount(int scannedCount, int toScanCount) {
                callback.onProgress(scannedCount, toScanCount);
            }
        };
        commandListeners.put(callback, listener);
        return listener;
    }

    private void finished(ArrayList<ScanResult> results) {
        int threats = 0;
        for (ScanResult result : results) {
            if (result.resultCode > 0) {
                threats++;
            }
        }
        lastThreatCount = threats;
        ScanSettings.getInstance(context).setLastScanTime(Clock.now());
        for (ScanCallback listener : listeners) {
            listener.onResultsReceived(results);
        }
    }

    // ---- ScanHost: replies of the scan service ----

    @Override
    ScanServiceManager getServiceManager() {
        return serviceManager;
    }

    @Override
    long getProgressTimeout() {
        return 0;
    }

    @Override
    int getStepProgress(ScanListener callback) {
        return 0;
    }

    @Override
    void setCurrentPackage(String packageName) {
        currentPackage = packageName;
    }

    @Override
    void updateCounts(int scannedCount, int toScanCount) {
        int percent = toScanCount > 0 ? scannedCount * 100 / toScanCount : 0;
        for (ScanCallback listener : listeners) {
            listener.onProgress(actionType, currentPackage, percent);
        }
    }

    @Override
    void onScanResult(ScanResult result) {
        AppLog.debug(getLogTag(), "result " + result);
    }

    @Override
    void releaseCallback(ScanListener callback) {
        if (callback != null) {
            running.remove(callback);
        }
    }

    @Override
    void onNetworkReady() {
        onConnectivityChanged();
    }

    @Override
    void startLegacyScan(ArrayList<String> files, int requestId) {
        ScanListener callback = serviceManager.getCallback(requestId);
        ArrayList<ScanResult> results = new ArrayList<>();
        BDAVSDK engine = new BDAVSDK(com.lantavia.lambada.shared.context.AppContext.getContext());
        for (String file : files != null ? files : new ArrayList<String>()) {
            results.add(engine.scan(file, null));
        }
        releaseCallback(callback);
        if (callback != null) {
            callback.onFinished(results);
        }
        serviceManager.stopScan(requestId);
    }

    @Override
    void revertFiles(Throwable error, String infectedPath, ArrayList<String> files, int pid, int requestId, int scanType) {
        AppLog.logError(getLogTag(), error != null ? error : new Throwable("scan reverted for " + infectedPath));
        ScanListener callback = serviceManager.getCallback(requestId);
        ArrayList<ScanResult> results = new ArrayList<>();
        for (String file : files != null ? files : new ArrayList<String>()) {
            results.add(new ScanResult(null, file, -1, null));
        }
        releaseCallback(callback);
        if (callback != null) {
            callback.onFinished(results);
        }
        serviceManager.stopScan(requestId);
    }
}
