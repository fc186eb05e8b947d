/*
 * Queues newly seen APK files for scanning when APK monitoring is turned on, by listening to
 * file-system events. The nested companion wires it up: start creates a monitor, stores it in the
 * static instance and registers it with SystemEventMonitor, except inside a process whose name
 * contains ":scanner". refreshApkListener later calls SystemEventMonitor.refresh once, when
 * ScanManager says the listener should be attached but it is not yet marked registered. Events
 * take one path through onEvent: it checks the monitoring switch, filters the path and event type,
 * then passes the path to ScanQueue with the monitor's context.
 */
package com.lantavia.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import g7.SystemEvent;
import g7.SystemEventListener;
import g7.SystemEventListenerDefaults;
import g7.SystemEventMonitor;

import oa.ChangeType;
import oa.FileNames;
import oa.ScanQueue;

import com.bd.android.shared.AppLog;

public final class ApkMonitor implements SystemEventListener {
	private static final String tag = ApkMonitor.class.getSimpleName();
	private static ApkMonitor instance = null;

	/**
	 * Held weakly so the monitor does not keep the context alive; once the context is collected,
	 * onEvent drops events instead of queueing them.
	 */
	private final WeakReference<Context> context_ref;

	public ApkMonitor(Context context) {
		context_ref = new WeakReference<>(context);
	}

	@Override
	public void onEvent(SystemEvent systemEvent) {
		AppLog.debug(tag, "Received system event: " + systemEvent);
		if (!ScanManager.getInstance().isApkMonitoringEnabled()) {
			return;
		}

		if (systemEvent == null || systemEvent.getPath() == null) {
			return;
		}
		String file = systemEvent.getPath();
		// Skips temporary ".pending-" files and event types ScanQueue does not watch, so only
		// watched changes to finished files are queued.
		if (!isPendingFile(file) && ScanQueue.getWatchedTypes().contains(systemEvent.getType())) {
			Context context = context_ref.get();
			if (context != null) {
				ScanQueue.update(context, file, ChangeType.ADD_ELEMENT, null);
			}
		}
	}

	@Override
	public Collection<String> getWatchedExtensions() {
		ArrayList<String> extensions = new ArrayList<>();
		extensions.add(".apk");
		return extensions;
	}

	@Override
	public Collection getMonitoredEventTypes() {
		return SystemEventListenerDefaults.getMonitoredEventTypes(this);
	}

	@Override
	public boolean isActive() {
		return SystemEventListenerDefaults.isActive(this);
	}

	public static String getTag() {
		return tag;
	}

	public static void setInstance(ApkMonitor apkMonitor) {
		instance = apkMonitor;
	}

	private boolean isPendingFile(String file){
		return FileNames.getFileName(file).startsWith(".pending-");
	}

	public final static class ApkMonitorCompanion {

		/**
		 * Finds this process's own pid among the running processes and checks that entry's name
		 * for ":scanner", ignoring case. With no ActivityManager, no process list or no matching
		 * pid the answer is false, so start goes ahead and registers.
		 */
		private boolean isScannerProcess(Context context) {
			int pid = android.os.Process.myPid();
			String currentProcessName = null;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (manager == null)
				return false;
			Collection<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
			if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					currentProcessName = processInfo.processName;
					break;
				}
			}
			return (!TextUtils.isEmpty(currentProcessName) && currentProcessName.toLowerCase(Locale.US).contains(":scanner"));
		}

		/**
		 * Refreshes the APK file listener; has no effect on API 30 and above.
		 */
		public void refreshApkListener() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// do nothing
				return;
			}
			if (ScanManager.isEnabled()) {
				ScanManager sm = ScanManager.getInstance();
				// Checking the registered flag first means repeated calls refresh
				// SystemEventMonitor only once, until the flag is cleared elsewhere.
				if (!sm.isApkListenerRegistered() && sm.shouldRegisterApkListener()) {
					sm.setApkListenerRegistered(true);
					SystemEventMonitor.refresh();
					AppLog.debug(ApkMonitor.getTag(), "ApkFileListener refreshed");
				}
			}
		}

		/**
		 * Starts listening for system events, unless running in the scanner process.
		 *
		 * @param context {@link Context} kept by the listener
		 */
		public void start(Context context) {
			if (isScannerProcess(context)) {
				return;
			}
			ApkMonitor it = new ApkMonitor(context);
			setInstance(it);
			SystemEventMonitor.register(it, context);
			AppLog.debug(getTag(), "Monitored event types: " + it.getMonitoredEventTypes());
			ScanManager sm = ScanManager.getInstance();
			// The registered flag is set to whatever shouldRegisterApkListener answers now, so if
			// that is false, refreshApkListener can still register later.
			boolean shouldAttach = sm.shouldRegisterApkListener();
			sm.setApkListenerRegistered(shouldAttach);
		}

	}

	public static final ApkMonitorCompanion companion = new ApkMonitorCompanion();
}
