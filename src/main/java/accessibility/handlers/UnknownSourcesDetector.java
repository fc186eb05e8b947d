package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;
import android.os.SystemClock;

import org.json.JSONArray;

import app.keywords.KeywordMatcher;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.usage.AppUsageTracker;

import app.lambada2.ThreatKeywords;
import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.sensors.AccessibilitySensor;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

/**
 * Reports the install-from-unknown-sources prompt and clicks on its allow toggle in Settings. It
 * also remembers when the last report was made.
 */
public final class UnknownSourcesDetector extends ActionHandler {
    /**
     * 60 seconds, in elapsedRealtime milliseconds.
     */
    private static final Long RECENT_WINDOW_MS = 60000L;
    /**
     * The elapsedRealtime of the last produced record. Null means none was produced, or it
     * expired.
     */
    private static Long lastPromptTime = null;

    UnknownSourcesDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_INSTALL_FROM_UNKNOWN_SOURCES, true, false);
    }

    /**
     * Besides building the record, this marks the prompt as seen and stores the label so later
     * toggle clicks reuse it.
     */
    private ActionRecord buildInstallPrompt(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        String label = NodeUtils.getInstallerLabel(accessibilityEventInfo.getSource(), accessibilityEventInfo.getRootNode(accessibilityService));
        if (label != null) {
            label = KeywordMatcher.normalize(label);
        }
        JSONArray installers = AppInstallSensor.getInstance().getInstallers(label);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, installers);
        actionRecord.put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isSingleServiceEnabled(installers));
        actionRecord.put(ReportField.INTEGER_ACTION, ThreatKeywords.actionWindowShown);
        state.markInstallPromptSeen();
        state.setInstallLabel(label);
        return actionRecord;
    }

    /**
     * Returns -1 when no allow toggle is found; resolve treats -1 as no action.
     */
    private int findAllowButtonIndex(NodeInfo nodeInfo) {
        return NodeUtils.getToggleAction("Allow from this source", nodeInfo);
    }

    private ActionRecord buildActionPrompt(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo, int action) {
        // Prefers the label stored when the prompt was shown, and falls back to reading it from
        // the current screen.
        String label = state.getInstallLabel();
        if (label == null) {
            label = NodeUtils.getInstallerLabel(accessibilityEventInfo.getSource(), accessibilityEventInfo.getRootNode(accessibilityService));
        }
        if (label != null) {
            label = KeywordMatcher.normalize(label);
        }
        JSONArray installers = AppInstallSensor.getInstance().getInstallers(label);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, installers);
        actionRecord.put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isSingleServiceEnabled(installers));
        actionRecord.put(ReportField.INTEGER_ACTION, action);
        return actionRecord;
    }

    /**
     * Returns the milliseconds since the last reported prompt, or null if none was reported
     * within the recent window.
     */
    public static synchronized Long getMsSinceLastPrompt() {
        if (lastPromptTime == null) {
            return null;
        }

        // elapsedRealtime is monotonic and keeps counting during sleep, so wall-clock changes do
        // not affect it. Example: a prompt at 100000 read at 130000 gives 30000. Read at 170000,
        // it gives 70000, which is over the window, so the timestamp is cleared and null is
        // returned. Exactly 60000 is still returned.
        long elapsed = SystemClock.elapsedRealtime() - lastPromptTime;

        if (elapsed > RECENT_WINDOW_MS) {
            lastPromptTime = null;
            return null;
        }
        return elapsed;
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        ActionRecord actionRecord;
        int eventType = accessibilityEventInfo.getEventType();
        int allowIndex;
        if (eventType == 32 || eventType == 1 || eventType == 2048) {
            // Prompt detection takes precedence. The toggle branch is reached only when the prompt
            // is already handled or not recognized.
            if (!state.isInstallPromptHandled() && NodeUtils.isUnknownSourcesPrompt(accessibilityEventInfo)) {
                actionRecord = buildInstallPrompt(state, accessibilityService, accessibilityEventInfo);
            } else if (eventType != 1 || !"com.android.settings".equals(AppUsageTracker.getInstance().getForegroundPackage()) || (allowIndex = findAllowButtonIndex(accessibilityEventInfo.getSource())) == -1) {
                actionRecord = null;
            } else {
                actionRecord = buildActionPrompt(state, accessibilityService, accessibilityEventInfo, allowIndex);
            }
            if (actionRecord != null) {
                // The timestamp is refreshed for either kind of record, the prompt or the toggle
                // click.
                lastPromptTime = SystemClock.elapsedRealtime();
            }
            return new ActionResult(actionRecord);
        }
        return new ActionResult(null);
    }
}
