package accessibility.core;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import accessibility.model.AccessibilityEventInfo;
import app.usage.AppUsageTracker;

/**
 * State shared by the detectors while events are dispatched to them. The dispatcher calls onEvent
 * once per event before handing it to the detectors; the detectors read the state and may consume
 * the current event.
 */
public final class AccessibilityState {
    /**
     * Package of the last window that came to the front, for all states of the process.
     */
    private static volatile String foregroundPackage;
    private static volatile String ownPackage;

    private final Set<String> overlayPackages = new HashSet<>();
    /**
     * A new state is paused until its registration starts taking events.
     */
    private boolean paused = true;
    private long currentEventId;
    private boolean consumed;
    private String currentPackage;
    private boolean installPromptSeen;
    private String installLabel;

    /**
     * Updates the foreground and overlay information and starts a new, unconsumed event.
     */
    public synchronized void onEvent(AccessibilityEventInfo event) {
        currentEventId = event.getEventId();
        currentPackage = event.getPackageName();
        consumed = false;
        AccessibilityService service = event.getService();
        if (service != null) {
            ownPackage = service.getPackageName();
        }
        if (event.isWindowStateChanged() && currentPackage != null) {
            foregroundPackage = currentPackage;
            AppUsageTracker.getInstance().onForeground(currentPackage, event.getRealTime());
            // A new screen may come with a new prompt; the stored prompt is dropped when the user
            // leaves Settings and the installers.
            if (!isInstallFlowPackage(currentPackage)) {
                installPromptSeen = false;
                installLabel = null;
            }
            if (service != null) {
                refreshOverlays(service);
            }
        }
    }

    private static boolean isInstallFlowPackage(String packageName) {
        return "com.android.settings".equals(packageName)
                || "com.android.packageinstaller".equals(packageName)
                || "com.google.android.packageinstaller".equals(packageName);
    }

    /**
     * Packages owning a system-type window (overlays drawn over other apps) are remembered until
     * the next window change.
     */
    private void refreshOverlays(AccessibilityService service) {
        overlayPackages.clear();
        List<AccessibilityWindowInfo> windows = service.getWindows();
        if (windows == null) {
            return;
        }
        for (AccessibilityWindowInfo window : windows) {
            if (window.getType() != AccessibilityWindowInfo.TYPE_SYSTEM) {
                continue;
            }
            AccessibilityNodeInfo root = window.getRoot();
            if (root != null && root.getPackageName() != null) {
                overlayPackages.add(root.getPackageName().toString());
            }
        }
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isRunning() {
        return !paused;
    }

    /**
     * True for events from this app itself, and once a detector has consumed the current event.
     */
    public synchronized boolean isSuppressed() {
        return consumed || (currentPackage != null && currentPackage.equals(ownPackage));
    }

    /**
     * Marks the current event as used, so later detectors leave it alone.
     */
    public synchronized void consume() {
        consumed = true;
    }

    /**
     * Consumes the given event when it is the current one.
     */
    public synchronized void record(AccessibilityEventInfo event) {
        if (event.getEventId() == currentEventId) {
            consumed = true;
        }
    }

    public synchronized boolean isOverlay(String packageName) {
        return packageName != null && overlayPackages.contains(packageName);
    }

    /**
     * True when the foreground app is a third-party app worth inspecting: known, not this app and
     * not the system UI.
     */
    public static boolean isPackageRelevantForDetection() {
        String packageName = foregroundPackage;
        return packageName != null
                && !packageName.equals(ownPackage)
                && !"com.android.systemui".equals(packageName)
                && !"android".equals(packageName);
    }

    public synchronized boolean isInstallPromptHandled() {
        return installPromptSeen;
    }

    public synchronized void markInstallPromptSeen() {
        installPromptSeen = true;
    }

    public synchronized void setInstallLabel(String label) {
        installLabel = label;
    }

    public synchronized String getInstallLabel() {
        return installLabel;
    }
}
