/*
 * Turns accessibility window events from the system package installer into uninstall-prompt
 * telemetry records. resolve() checks the event source with isUninstallPrompt() and only builds a
 * record on a match. The record holds the dialog title, the packages AppInstallSensor links to
 * that title, how many earlier prompts fell in the last three minutes (from recordPrompt()), and
 * whether the app shown before was the default launcher. The prompt timestamps are the only state
 * kept between events, and recordPrompt() guards them with synchronized.
 */
package accessibility.handlers;

import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import android.accessibilityservice.AccessibilityService;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import app.keywords.KeywordMatcher;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.sensors.DefaultLauncherSensor;
import com.lantavia.lambada.shared.context.AppContext;
import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;
import app.usage.AppUsageTracker;
import java.util.ArrayDeque;
import java.util.List;

final class UninstallPromptHandler extends ActionHandler {
    /**
     * Elapsed-realtime timestamps of matched prompts, oldest at the head; recordPrompt() keeps
     * them no older than three minutes before the newest.
     */
    private final ArrayDeque<Long> promptTimes = new ArrayDeque<>();

    public UninstallPromptHandler(AppContext context) {
        super(context, LmbEventType.LMB_ACC_UNINSTALL_PROMPT, true, false);
    }

    /**
     * Records the current prompt and returns how many earlier prompts happened in the last three minutes
     * @return the number of earlier prompts still in the interval
     */
    private synchronized int recordPrompt() {
        Long now = SystemClock.elapsedRealtime();
        Long oldest = promptTimes.peek();
        // 3 * 60 * 1000 = 180000 ms; an entry exactly 180000 ms old still counts, because pruning
        // needs a strictly greater age.
        final long RELEVANCE_THRESHOLD_MS = 3 * 60 * 1000;

        // Timestamps are appended in rising order, so pruning stops at the first entry that is
        // still inside the window.
        while (oldest != null) {
            if (now - oldest > RELEVANCE_THRESHOLD_MS) {
                promptTimes.remove();
                oldest = promptTimes.peek();
            } else break;
        }

        promptTimes.add(now);
        // The new entry is excluded from the count. Example: entries at 0 s and 60 s, prompt at
        // 200 s: 0 s is 200 s old and is dropped, 60 s is kept, 200 s is added, and the result is
        // 1.
        return promptTimes.size() - 1;
    }

    private String getAlertTitle(NodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return null;
        }

        // Only the first view with the standard alert-title id is used; with no match the title
        // and record label are null.
        List<NodeInfo> titleInfos = nodeInfo.findByViewId("android:id/alertTitle");
        if (titleInfos == null || titleInfos.size() == 0) {
            return null;
        }

        CharSequence title = titleInfos.get(0).getText();
        return title == null ? null : KeywordMatcher.normalize(title.toString());
    }

    private static boolean isInstallerPackage(String pkg) {
        return "com.google.android.packageinstaller".equals(pkg)
                || "com.android.packageinstaller".equals(pkg);
    }

    private boolean isUninstallPrompt(NodeInfo root) {
        if (root == null) {
            return false;
        }

        CharSequence packageCS = root.getPackageName();
        CharSequence classCS = root.getClassName();
        if (packageCS == null || classCS == null) {
            return false;
        }

        String packageName = packageCS.toString();
        String className = classCS.toString();

        // The root must come from one of the two installer packages and be a FrameLayout, TextView
        // or Button; other roots are rejected before the view tree is searched.
        if (!isInstallerPackage(packageName) || (
                !"android.widget.FrameLayout".equals(className)
                        && !"android.widget.TextView".equals(className)
                        && !"android.widget.Button".equals(className)
        )) {
            return false;
        }


        List<NodeInfo> messageInfos = root.findByViewId("android:id/message");

        if (messageInfos == null || messageInfos.size() == 0) {
            return false;
        }


        CharSequence message = messageInfos.get(0).getText();
        if (message == null) {
            return false;
        }

        // Case-sensitive check for the lowercase word in the first message view's text, so a
        // message that differs in case or wording does not match.
        return message.toString().contains("uninstall");
    }

    /*
     * returns true if the previous app was the default launcher
     */
    private synchronized boolean isPreviousDefaultLauncher(NodeInfo nodeInfo) {
        // The root's package name is not null here, because isUninstallPrompt() rejected roots
        // without one before this is called.
        String currentPackage = nodeInfo.getPackageName().toString();
        AppUsageTracker.UsageInfo info = AppUsageTracker.getInstance().getPreviousApp(currentPackage);
        boolean isPreviousDefaultLauncher = false;
        if (info != null) {
            isPreviousDefaultLauncher = DefaultLauncherSensor.getInstance().isLauncher(info.getPackageName());
        }

        return isPreviousDefaultLauncher;
    }

    @Override
    public ActionResult resolve(AccessibilityState context, AccessibilityService service, AccessibilityEventInfo event) {
        ActionRecord out = null;
        boolean windowStateChanged = event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        boolean windowContentChanged = event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;

        // Only window state and content changes are checked; every other event type gives an
        // ActionResult with a null record.
        if (windowStateChanged || windowContentChanged) {
            NodeInfo root = event.getSource();
            if (isUninstallPrompt(root)) {
                String label = getAlertTitle(root);
                // The record is started from the event's package and enriched with app info before
                // the prompt fields are added.
                out = NodeUtils.addAppInfo(service, event.getPackageName(), new ActionRecord(this, event));
                out.put(ReportField.STRING_LABEL, label);
                out.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES,
                        AppInstallSensor.getInstance().getInstallers(label));
                // recordPrompt() runs only for matched prompts, so the count covers uninstall
                // dialogs alone and not other installer events.
                out.put(ReportField.INTEGER_UNINSTALL_PROMPT_COUNT, recordPrompt());
                out.put(ReportField.BOOLEAN_PREVIOUS_APP_DEFAULT_LAUNCHER,
                        isPreviousDefaultLauncher(root));
            }
        }

        return new ActionResult(out);
    }

    @Override
    public boolean isExcluded(String packageName) {
        // The installer's own packages are reported as excluded through the base handler's hook.
        return isInstallerPackage(packageName);
    }
}
