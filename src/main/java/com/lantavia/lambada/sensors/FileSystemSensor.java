package com.lantavia.lambada.sensors;

import android.os.Build;
import android.os.SystemClock;
import android.util.Pair;

import app.filesystem.FileEvent;
import app.filesystem.FileEventListener;
import app.filesystem.FileEventListeners;
import app.filesystem.FileMonitor;
import app.usage.AppUsageTracker;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.util.QueueProcessor;
import error.reporting.ExceptionReporter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports file events for the listed extensions on the monitored mount point. Events are queued
 * and handled off the monitor callback.
 */
public class FileSystemSensor extends BaseSensor implements FileEventListener {
    private static final String TAG = Log2.tagOf(FileSystemSensor.class);

    private static String[] permissions;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            permissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        }
    }

    private static FileSystemSensor instance;

    private String mountPoint;
    private Pair<String, Long> lastApkEvent = null;
    private final FileSystemEventProcessor eventProcessor = new FileSystemEventProcessor();

    private FileSystemSensor() {
        super(new HashSet<>(Collections.singletonList(
        LmbEventType.LMB_FS_SDCARD)), permissions);

    }

    public synchronized static FileSystemSensor getInstance() {
        if (null == instance) {
            instance = new FileSystemSensor();
        }
        return instance;

    }

    private void handleFileEvent(FileEvent evt) {
        // Extensions are compared with the leading dot and exact case, matching getExtensions. The
        // APK marker is set before the event is sent.
        if (evt.getType() == 800 && (".apk".equals(evt.getExtension()) || ".APK".equals(evt.getExtension()))) {
            // elapsedRealtime counts from boot including deep sleep. Compare it only with values
            // from the same clock.
            lastApkEvent = new Pair<>(evt.getPath(), SystemClock.elapsedRealtime());
        }
        sendEvent(new AppRecord(LmbEventType.LMB_FS_SDCARD)
                .put(ReportField.STRING_MOUNT_POINT, mountPoint)
                .put(ReportField.STRING_FILE_PATH, evt.getPath())
                .put(ReportField.STRING_FILE_EXTENSION, evt.getExtension())
                .put(ReportField.STRING_FOREGROUND_PACKAGE, AppUsageTracker.getInstance().getForegroundPackage())
                .put(ReportField.INTEGER_FILE_EVENT, evt.getType()));
    }

    @Override
    public Set<Integer> getEventTypes() {
        // Copies the default set so the shared default is not altered when 800 is added.
        Set<Integer> eventTypes = new HashSet<>(FileEventListener.DEFAULT_EVENT_TYPES);
        eventTypes.add(800);
        return eventTypes;
    }

    @Override
    public List<String> getExtensions() {
        // Matching is by these exact spellings, so ".Apk" is not listed and not watched.
        return Arrays.asList(".apk", ".APK", ".exe", ".dex", ".part", ".so");
    }

    @Override
    public void apply(AppContext appContext) {
        try {
            FileMonitor.start(this, appContext);
            // If start throws, mountPoint keeps its earlier value (null the first time), and
            // events carry that value.
            mountPoint = FileMonitor.getMountPoint();
        } catch (Exception e) {
            Log2.error(TAG, "Failed onServiceCreate");
            ExceptionReporter.report(e);
        }
    }

    @Override
    public void revert(AppContext appContext) {
        FileMonitor.stop(this);
        eventProcessor.stop();
    }

    /**
     * Returns null until the first matching APK event. The pair is replaced whole each time and
     * never mutated.
     */
    public Pair<String, Long> getLastApk() {
        return lastApkEvent;
    }

    @Override
    public void onFileEvent(final FileEvent evt) {
        this.eventProcessor.submit(evt);
    }

    @Override
    public boolean shouldRun() {
        return FileEventListeners.shouldRun(this);
    }

    private class FileSystemEventProcessor extends QueueProcessor<FileEvent> {
        FileSystemEventProcessor() {
            super(null, "FileSystemEventProcessor", false, 30_000, 30);
        }

        @Override
        public void process(AppContext context, FileEvent data) {
            handleFileEvent(data);
        }

    }

}
