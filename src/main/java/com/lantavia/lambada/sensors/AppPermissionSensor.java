/*
 * Reports app permission events through one shared sensor instance. apply starts a background scan
 * of installed packages at most once. After that scan thread has begun, disableRestart asks the
 * permission monitor to check for permission changes. Each record the monitor delivers to the
 * listener is forwarded with sendEvent, and the end of a check marks the sensor stopped.
 */
package com.lantavia.lambada.sensors;

import java.util.Arrays;
import java.util.HashSet;

import com.lantavia.lambada.shared.context.AppContext;
import app.permissions.PermissionMonitor;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import logging.Log2;

public class AppPermissionSensor extends BaseSensor {
	private static final String TAG25 = Log2.getTag(AppPermissionSensor.class);
	private static AppPermissionSensor instance;

	/**
	 * Volatile because the scan thread clears it while disableRestart reads it under the sensor's
	 * lock; while it is still true, disableRestart returns without doing anything.
	 */
	private volatile boolean needsInit = true;
	private boolean scanStarted = false;
	PermissionMonitor manager = null;
	PermissionListener listener2 = null;

	private AppPermissionSensor() {
		super(new HashSet<>(Arrays.asList( LmbEventType.LMB_PERM_APP)));
	}

	public static synchronized AppPermissionSensor getInstance() {
		if (AppPermissionSensor.instance == null) {
			AppPermissionSensor.instance = new AppPermissionSensor();
		}

		return AppPermissionSensor.instance;
	}

	private class PermissionListener implements PermissionMonitor.Listener {

		@Override
		public void onEvent(AppRecord e) {
			sendEvent(e);
		}

		@Override
		public void onFinished() {
			refresh();
		}
	}

	private void refresh() {
		// stop the sensor
		this.revert(null);

		// mark it as stopped
		this.markStopped();
	}

	@Override
	public synchronized void disableRestart() {
		if (needsInit) {
			return;
		}
		PermissionMonitor.getInstance(AppContext.getInstance()).checkPermissionChanges(this, listener2);
	}

	@Override
	public synchronized void apply(AppContext context) {

		// init the manager
		manager = PermissionMonitor.getInstance(context);

		// init a listener for this sensor
		listener2 = new PermissionListener();

		// start a thread that scans the installed packages
		if (needsInit && !scanStarted) {
			// Set before the thread starts, so a second apply call made while needsInit is still
			// true cannot launch another scan.
			scanStarted = true;
			new Thread() {
				@Override
				public void run() {
					needsInit = false;
					PermissionMonitor m = PermissionMonitor.getInstance(AppContext.getInstance());
					m.scanInstalledPackages();
				}
			}.start();
		}
	}

	@Override
	public void revert(AppContext context) {
	}
}
