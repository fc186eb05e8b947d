/*
 * Watches installed packages for three kinds of change: losing every launcher activity, and
 * changes to the labels or icon hashes of activities that name a target activity. apply first
 * scans all installed applications to fill the snapshots and launchable maps. It then registers a
 * receiver for package added, changed and removed broadcasts on its own handler thread. The
 * receiver compares fresh snapshots with stored ones and sends events, and revert unregisters it
 * and stops that thread. Both maps are concurrent because the scan runs on the caller's thread and
 * the receiver on the handler thread.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import com.lantavia.lambada.scanner.falx.FalxScanManager;
import com.lantavia.lambada.shared.context.AppContext;
import app.init.AppInitializer;
import app.lambada2.AppVersion;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import error.reporting.ExceptionReporter;
import logging.Log2;

/**
 * Hidden apps: Apps that don't have a launcher activity.
 */
public class PackageChangedSensor extends BaseSensor{
	private static final String TAG24 = Log2.getTag(PackageChangedSensor.class);
	private static PackageChangedSensor instance;

	/**
	 * Last known labels and icon hashes per package name; an entry is replaced only after a
	 * difference has been reported, and dropped when the package is removed.
	 */
	private final Map<String, PackageSnapshot> snapshots = new ConcurrentHashMap<>();
	/**
	 * Whether each package had a launcher activity at its last check; a missing entry counts as
	 * launchable for hidden-app detection.
	 */
	private final Map<String, Boolean> launchable = new ConcurrentHashMap<>();
	private final FalxScanManager iconHasher;

	private PackageChangedReceiver receiver;
	private Looper looper;

	private PackageChangedSensor() {
		super(new HashSet<>(Arrays.asList(
				LmbEventType.LMB_APP_HIDDEN_APP,
				LmbEventType.LMB_APP_ICON_CHANGED,
				LmbEventType.LMB_APP_LABEL_CHANGED
		)));

		this.iconHasher = FalxScanManager.getInstance();
	}

	public static synchronized PackageChangedSensor getInstance() {
		if (instance == null) {
			instance = new PackageChangedSensor();
		}
		return instance;
	}

	/**
	 * Resolves every MAIN/LAUNCHER activity on the device and looks for one owned by the package,
	 * so the work grows with the number of launchable apps installed, not with this package alone.
	 */
	private boolean hasLauncherActivity(PackageManager manager, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> intentRes = manager.queryIntentActivities(intent, 0);

		for (ResolveInfo info : intentRes) {
			if (info.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when the package is not found, when the lookup throws any other runtime
	 * exception, or when the package declares no activities; only the not-found case is reported.
	 */
	private List<ActivityInfo> queryActivities(PackageManager manager, String packageName) {
		List<ActivityInfo> result = null;

		try {
			PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

			if (packageInfo.activities != null) {
				result = Arrays.asList(packageInfo.activities);
			}
		} catch (PackageManager.NameNotFoundException e) {
			ExceptionReporter.report(e);
		} catch (RuntimeException e) {

		}

		return result;
	}

	/**
	 * Takes a snapshot of a package's current state
	 */
	private PackageSnapshot createPackageSnapshot(PackageManager manager, String packageName, List<ActivityInfo> activities) {
		Set<String> icons = new HashSet<>();
		Set<String> labels = new HashSet<>();
		Set<Integer> processedIcons = new HashSet<>();

		if (activities != null) {
			for (ActivityInfo activityInfo : activities) {
				// Only activities with a target activity are read, so a package whose activities
				// all lack one gets empty label and icon sets.
				if (activityInfo.targetActivity == null) {
					continue;
				}

				// get activity's label
				try {
					CharSequence labelSequence = activityInfo.loadLabel(manager);
					String label = labelSequence != null ? labelSequence.toString() : null;

					if (label != null) {
						labels.add(label);
					}
				} catch (Exception e) {
					ExceptionReporter.report(e);
				}

				// get activity's icon
				try {
					int iconId = activityInfo.icon;
					// Each icon resource id is hashed once; a later activity sharing that id adds
					// no new hash, though its label was already collected above.
					if (processedIcons.contains(iconId)) {
						continue;
					}
					processedIcons.add(iconId);

					ComponentName componentName = new ComponentName(packageName, activityInfo.name);
					Drawable drawable = manager.getActivityIcon(componentName);

					String iconHash = iconHasher.getImageHash(drawable);
					if (iconHash != null) {
						icons.add(iconHash);
					}
				} catch (PackageManager.NameNotFoundException e) {

				} catch (Exception e) {
					ExceptionReporter.report(e);
				}
			}
		}

		return new PackageSnapshot(packageName, icons, labels);
	}

	private void checkHiddenApp(PackageManager manager, String packageName, String[] changedComponents) {
		boolean hasLauncherActivity = hasLauncherActivity(manager, packageName);

		// Reports only a transition into hidden: a package stored as launchable true that now has
		// no launcher activity sends one event. The false stored below then suppresses further
		// events until the package becomes launchable again. A package not yet seen also reports
		// if it has no launcher activity.
		if (!hasLauncherActivity && (!this.launchable.containsKey(packageName) || this.launchable.get(packageName).equals(true))) {
			JSONArray changedComponentsJson = null;

			if (changedComponents != null) {
				try {
					// Any failure building the array leaves the field null rather than dropping
					// the event.
					changedComponentsJson = new JSONArray(changedComponents);
				} catch (Exception e) {
					changedComponentsJson = null;
				}
			}

			sendEvent(new AppRecord(LmbEventType.LMB_APP_HIDDEN_APP)
					.put(ReportField.STRING_PACKAGE_NAME, packageName)
					.put(ReportField.ARRAY_APP_DISABLED_COMPONENTS, changedComponentsJson)
			);
		}

		setLaunchable(packageName, hasLauncherActivity);
	}

	private void scanInstalledPackages(AppContext context) {
		PackageManager manager = context.getPackageManager();
		List<ApplicationInfo> apps = manager.getInstalledApplications(0);

		for (ApplicationInfo app : apps) {
			List<ActivityInfo> activities = queryActivities(manager, app.packageName);

			// Packages whose activities cannot be read get no snapshot, so a later change
			// broadcast for them only stores a snapshot, without comparing.
			if (activities == null) {
				setLaunchable(app.packageName, false);
				continue;
			}

			PackageSnapshot snapshot = createPackageSnapshot(manager, app.packageName, activities);

			this.snapshots.put(app.packageName, snapshot);
			setLaunchable(app.packageName, hasLauncherActivity(manager, app.packageName));
		}
	}

	@Override
	public synchronized void apply(AppContext context) {
		scanInstalledPackages(context);

		IntentFilter pkgFilter = new IntentFilter();

		pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		pkgFilter.addDataScheme("package");

		this.receiver = new PackageChangedReceiver();

		// Create a new thread for the receiver to run on
		HandlerThread thread = new HandlerThread("LAMBADA_PACKAGE_CHANGED_SENSOR_HANDLER_THREAD");
		thread.start();
		this.looper = thread.getLooper();
		// Broadcasts are delivered on this handler's thread instead of the main thread, so
		// snapshot building in the receiver runs there.
		Handler handler = new Handler(looper);

		try {
			// A registration failure is logged and reported, but the handler thread keeps running
			// until revert quits its looper.
			context.registerReceiver(this.receiver, pkgFilter, null, handler);
		} catch (Exception e) {
			Log2.e(TAG24, "Failed registering packageChangedBroadcastReceiver: " + e.getMessage());
			ExceptionReporter.report(e);
		}
	}

	@Override
	public void revert(AppContext context) {
		try {
			// Any exception here is only logged, so the looper below is still quit and both fields
			// are cleared.
			context.unregisterReceiver(this.receiver);
		} catch (Exception e) {
			Log2.e(TAG24, "Failed unregistering packageChangedBroadcastReceiver: " + e.getMessage());
		}

		this.receiver = null;

		if (this.looper != null) {
			this.looper.quit();
		}

		this.looper = null;
	}

	private class PackageChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppInitializer.init(context);

			String intentAction = intent.getAction();
			PackageManager manager = AppContext.getInstance().getPackageManager();

			try {
				// A missing data URI or a null action throws here or at the switch and ends in the
				// catch below, which only reports it.
				String packageName = intent.getData().getSchemeSpecificPart();

				// Skip ignored packages
				if (AppVersion.isIgnoredPackage(packageName)) {
					return;
				}

				switch (intentAction) {
					case Intent.ACTION_PACKAGE_CHANGED:
						// Verify if the changed application is hidden
						String[] changedComponents = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST);
						// The hidden-app check runs before the snapshot comparison, so one
						// broadcast can send a hidden-app event as well as label or icon events.
						checkHiddenApp(manager, packageName, changedComponents);

						PackageSnapshot newSnapshot = createPackageSnapshot(manager, packageName, queryActivities(manager, packageName));
						PackageSnapshot oldSnapshot = PackageChangedSensor.this.snapshots.get(packageName);

						// A package with no stored snapshot is recorded without comparison, so its
						// first change sends no label or icon event.
						if (oldSnapshot == null) {
							PackageChangedSensor.this.snapshots.put(packageName, newSnapshot);
							break;
						}

						// Both comparisons always run because each result is assigned separately,
						// so one broadcast can send both a label event and an icon event.
						boolean labelsChanged = !oldSnapshot.compareLabels(newSnapshot);
						boolean iconsChanged = !oldSnapshot.compareIcons(newSnapshot);

						if (labelsChanged || iconsChanged) {
							PackageChangedSensor.this.snapshots.put(packageName, newSnapshot);
						}
						break;
					case Intent.ACTION_PACKAGE_ADDED:
						// New app, let's take a snapshot
						PackageChangedSensor.this.snapshots.put(packageName,
								createPackageSnapshot(manager, packageName, queryActivities(manager, packageName))
						);

						// A null component list means the hidden-app event for a new package
						// carries no disabled components.
						checkHiddenApp(manager, packageName, null);
						break;
					case Intent.ACTION_PACKAGE_REMOVED:
						// Both maps forget the package, so a later add treats it as never seen.
						PackageChangedSensor.this.snapshots.remove(packageName);
						PackageChangedSensor.this.launchable.remove(packageName);
						break;
				}
			} catch (Exception e) {
				ExceptionReporter.report(e);
			}
		}
	}

	/**
	 * Holds one package's label and icon-hash sets at one moment; the constructor stores the
	 * passed sets directly.
	 */
	private class PackageSnapshot {
		private final String packageName;
		private final Set<String> labels;
		private final Set<String> icons;

		/**
		 * Takes icons before labels, the reverse of the field order, matching the call in
		 * createPackageSnapshot.
		 */
		public PackageSnapshot(String packageName, Set<String> icons, Set<String> labels) {
			this.packageName = packageName;
			this.labels = labels;
			this.icons = icons;
		}

		// Returns true when both sets are equal, otherwise reports the differences and returns false
		private boolean reportDifferences(Set<String> oldDiffsSet, Set<String> newDiffsSet, String packageName, LmbEventType eventType) {
			// Example: old {A, B} and new {B, C} give removed [A] and added [C] in one event and
			// return false; equal sets send nothing and return true.
			if (oldDiffsSet.equals(newDiffsSet)) {
				return true;
			}

			Set<String> removedItems = new HashSet<>(oldDiffsSet);
			Set<String> addedItems = new HashSet<>(newDiffsSet);

			// See what, if anything, is different
			removedItems.removeAll(newDiffsSet);
			addedItems.removeAll(oldDiffsSet);

			// Both sets were different
			JSONArray removedItemsJsonArray = new JSONArray();
			JSONArray addedItemsJsonArray = new JSONArray();

			for (String removedItem: removedItems) {
				removedItemsJsonArray.put(removedItem);
			}

			for (String addedItem: addedItems) {
				addedItemsJsonArray.put(addedItem);
			}

			sendEvent(new AppRecord(eventType)
					.put(ReportField.STRING_PACKAGE_NAME, packageName)
					.put(ReportField.ARRAY_REMOVED_COMPONENTS, removedItemsJsonArray)
					.put(ReportField.ARRAY_ADDED_COMPONENTS, addedItemsJsonArray)
			);

			return false;
		}

		public boolean compareIcons(PackageSnapshot newSnapshot) {
			return reportDifferences(this.icons, newSnapshot.icons, this.packageName, LmbEventType.LMB_APP_ICON_CHANGED);
		}

		public boolean compareLabels(PackageSnapshot newSnapshot) {
			return reportDifferences(this.labels, newSnapshot.labels, this.packageName, LmbEventType.LMB_APP_LABEL_CHANGED);
		}
	}

	private void setLaunchable(String packageName, boolean launchable) {
		this.launchable.put(packageName, launchable);
	}
}
