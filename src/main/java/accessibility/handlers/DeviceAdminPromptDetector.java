package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import java.util.List;

import org.json.JSONArray;

import app.keywords.KeywordMatcher;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

/**
 * Reports device admin prompts shown by Settings, with the title, description, explanation and
 * permission list read off the screen.
 */
final class DeviceAdminPromptDetector extends ActionHandler {
    private ActionRecord buildResult(AccessibilityEventInfo accessibilityEventInfo) {
        NodeInfo source = accessibilityEventInfo.getSource();
        // The title may be null. It is normalized only when present, and a null label is still
        // passed on to getInstallers.
        String label = NodeUtils.getTitle(source);
        if (label != null) {
            label = KeywordMatcher.normalize(label);
        }
        String description = NodeUtils.getDescription(source);
        String explanation = NodeUtils.getExplanation(source);
        JSONArray permissions = NodeUtils.getPermissions(source);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        // Possible source packages are looked up by the normalized title.
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        actionRecord.put(ReportField.STRING_DESCRIPTION, description);
        actionRecord.put(ReportField.STRING_EXPLANATION, explanation);
        actionRecord.put(ReportField.ARRAY_PERMISSIONS, permissions);
        return actionRecord;
    }

    /**
     * True only for a Settings FrameLayout root on which at least one primary keyword appears. A
     * null node or an empty keyword list gives false.
     */
    private static boolean isSettingsFrame(NodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return false;
        }
        CharSequence packageName = nodeInfo.getPackageName();
        CharSequence className = nodeInfo.getClassName();
        // contentEquals compares the class name's characters without converting the CharSequence
        // first.
        if (packageName == null || className == null || !"com.android.settings".equals(packageName.toString()) || !"android.widget.FrameLayout".contentEquals(className)) {
            return false;
        }
        // Stops at the first keyword that matches any node.
        for (String str : KeywordMatcher.getInstance(AppContext.getInstance()).getPrimaryKeywords()) {
            List<NodeInfo> nodes = nodeInfo.findByText(str);
            if (nodes != null && nodes.size() != 0) {
                return true;
            }
        }
        return false;
    }

    public DeviceAdminPromptDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_DEVICE_ADMIN_PROMPT);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        // The cheap package and class-name checks run first; the keyword search over the tree runs
        // only if they pass.
        ActionRecord buildResult = ("com.android.settings".equals(accessibilityEventInfo.getPackageName()) && accessibilityEventInfo.getClassName().startsWith("com.android.settings") && isSettingsFrame(accessibilityEventInfo.getSource())) ? buildResult(accessibilityEventInfo) : null;
        return new ActionResult(buildResult);
    }
}
