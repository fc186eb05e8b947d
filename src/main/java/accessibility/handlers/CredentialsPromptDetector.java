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

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

/**
 * Reports alert dialogs whose message text contains at least one keyword known to the
 * KeywordMatcher.
 */
final class CredentialsPromptDetector extends ActionHandler {
    private final KeywordMatcher keywordMatcher;

    public CredentialsPromptDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_ALERT_CREDENTIALS_PROMPT);
        this.keywordMatcher = KeywordMatcher.getInstance(appContext);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        int eventType = accessibilityEventInfo.getEventType();
        // window state changed, view clicked or window content changed
        if (eventType == 32 || eventType == 1 || eventType == 2048) {
            // For the three handled event types the result always carries 1, even when no record
            // is made. That happens when the state is paused or suppressed, the source is no alert
            // dialog, or no keyword matched.
            ActionRecord actionRecord = null;
            if (!state.isPaused() && !state.isSuppressed() && NodeUtils.isAlertDialog(accessibilityEventInfo.getSource())) {
                JSONArray keywords = extractKeywords(accessibilityEventInfo.getSource());
                // An empty keyword array yields no record.
                if (keywords.length() > 0) {
                    ActionRecord actionRecord2 = new ActionRecord(this, accessibilityEventInfo);
                    actionRecord2.put(ReportField.STRING_PACKAGE_NAME, accessibilityEventInfo.getPackageName());
                    actionRecord2.put(ReportField.ARRAY_KEYWORDS, keywords);
                    actionRecord = actionRecord2;
                }
            }
            return new ActionResult(1, actionRecord);
        }
        return new ActionResult(null);
    }

    private JSONArray extractKeywords(NodeInfo nodeInfo) {
        JSONArray array = new JSONArray();
        if (nodeInfo == null) {
            return array;
        }
        // Only the first node with the standard message view id is read; a dialog without one
        // gives an empty array.
        List<NodeInfo> nodes = nodeInfo.findByViewId("android:id/message");
        if (nodes == null || nodes.size() == 0) {
            return array;
        }
        CharSequence text = nodes.get(0).getText();
        if (text != null && text.length() != 0) {
            // Lower-cased with the default locale, so matching only ever sees lower-case text.
            String lowerCase = text.toString().toLowerCase();
            for (String keyword : this.keywordMatcher.getKeywordsInText(lowerCase)) {
                array.put(keyword);
            }
        }
        return array;
    }
}
