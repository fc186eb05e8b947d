package accessibility.model;

import android.accessibilityservice.AccessibilityService;
import android.text.InputType;
import android.view.accessibility.AccessibilityNodeInfo;

import org.json.JSONArray;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import app.keywords.KeywordMatcher;
import app.lambada2.ThreatKeywords;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Counts of the widgets and keywords found on one screen, gathered in a single walk over the node
 * tree under the given root.
 */
public final class ScreenStats {
    /**
     * Upper bound on visited nodes, so a huge tree cannot stall the accessibility thread.
     */
    private static final int MAX_NODES = 2000;

    private int nodeCount;
    private int textCount;
    private int buttonCount;
    private int inputFieldCount;
    private int passwordFieldCount;
    private int checkboxCount;
    private int emailFieldCount;
    private int phoneFieldCount;
    private int adLinkCount;
    private int eulaKeywordCount;
    private final Set<String> adResources = new LinkedHashSet<>();
    private final Set<String> adStrings = new LinkedHashSet<>();
    private final Set<String> adButtonTexts = new LinkedHashSet<>();
    private final Set<String> loginKeywords = new LinkedHashSet<>();
    private final Set<String> paymentKeywords = new LinkedHashSet<>();

    /**
     * Stats of the last event asked for, so the text handlers walk the tree once per event.
     */
    private static AccessibilityEventInfo lastEvent;
    private static ScreenStats lastStats;

    private ScreenStats() {
    }

    /**
     * Stats of the event's window (its root, or the event source when the root is unavailable).
     */
    public static synchronized ScreenStats forEvent(AccessibilityService service, AccessibilityEventInfo event) {
        if (lastStats == null || lastEvent != event) {
            NodeInfo root = event.getRootNode(service);
            lastStats = of(root != null ? root : event.getSource(), KeywordMatcher.getInstance(AppContext.getInstance()));
            lastEvent = event;
        }
        return lastStats;
    }

    /**
     * A null root gives empty stats, for which hasContent is false.
     */
    private static ScreenStats of(NodeInfo root, KeywordMatcher matcher) {
        ScreenStats stats = new ScreenStats();
        if (root == null || root.getNode() == null) {
            return stats;
        }
        Deque<AccessibilityNodeInfo> pending = new ArrayDeque<>();
        pending.push(root.getNode());
        while (!pending.isEmpty() && stats.nodeCount < MAX_NODES) {
            AccessibilityNodeInfo node = pending.pop();
            stats.nodeCount++;
            stats.count(node, matcher);
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    pending.push(child);
                }
            }
        }
        return stats;
    }

    private void count(AccessibilityNodeInfo node, KeywordMatcher matcher) {
        String className = node.getClassName() == null ? "" : node.getClassName().toString();
        CharSequence rawText = node.getText();
        String text = rawText == null ? null : rawText.toString();
        String viewId = node.getViewIdResourceName();

        if (node.isEditable() || className.endsWith("EditText")) {
            inputFieldCount++;
            int inputType = node.getInputType();
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (node.isPassword()) {
                passwordFieldCount++;
            } else if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                phoneFieldCount++;
            } else if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                    && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
                emailFieldCount++;
            }
        } else if (className.endsWith("CheckBox") || className.endsWith("Switch")) {
            checkboxCount++;
        } else if (className.endsWith("Button")) {
            buttonCount++;
            if (text != null && matcher.isClickWord(text)) {
                adButtonTexts.add(KeywordMatcher.normalize(text));
            }
        } else if (text != null && node.isClickable()) {
            String lower = text.toLowerCase(Locale.ROOT);
            if (lower.startsWith("http") || lower.contains("www.")) {
                adLinkCount++;
            }
        }

        if (viewId != null) {
            String name = viewId.substring(viewId.indexOf('/') + 1);
            if (ThreatKeywords.adContainerIds.contains(name)) {
                adResources.add(name);
            } else {
                for (String prefix : ThreatKeywords.adIdPrefix) {
                    if (name.startsWith(prefix)) {
                        adResources.add(name);
                    }
                }
            }
        }

        if (text == null || text.trim().isEmpty()) {
            return;
        }
        textCount++;
        if (matcher.isAdSdkName(text)) {
            adStrings.add(KeywordMatcher.normalize(text));
        }
        for (String word : KeywordMatcher.normalize(text).split("[^\\p{L}\\p{N}]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (matcher.isAgreementWord(word)) {
                eulaKeywordCount++;
            }
            if (matcher.isAccountWord(word)) {
                loginKeywords.add(word);
            }
            if (matcher.isPaymentWord(word)) {
                paymentKeywords.add(word);
            }
        }
    }

    /**
     * True when at least one node with text was found.
     */
    public boolean hasContent() {
        return textCount > 0;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    public int getInputFieldCount() {
        return inputFieldCount;
    }

    public int getPasswordFieldCount() {
        return passwordFieldCount;
    }

    public int getCheckboxCount() {
        return checkboxCount;
    }

    public int getEmailFieldCount() {
        return emailFieldCount;
    }

    public int getPhoneFieldCount() {
        return phoneFieldCount;
    }

    public int getAdResourceCount() {
        return adResources.size();
    }

    public JSONArray getAdResources() {
        return new JSONArray(adResources);
    }

    public int getAdStringCount() {
        return adStrings.size();
    }

    public JSONArray getAdStrings() {
        return new JSONArray(adStrings);
    }

    public int getAdButtonCount() {
        return adButtonTexts.size();
    }

    public JSONArray getAdButtonTexts() {
        return new JSONArray(adButtonTexts);
    }

    public int getAdLinkCount() {
        return adLinkCount;
    }

    /**
     * Every occurrence counts, so a long licence text reaches the EULA threshold.
     */
    public int getEulaKeywordCount() {
        return eulaKeywordCount;
    }

    public int getLoginKeywordCount() {
        return loginKeywords.size();
    }

    public JSONArray getLoginKeywords() {
        return new JSONArray(loginKeywords);
    }

    public int getPaymentKeywordCount() {
        return paymentKeywords.size();
    }

    public JSONArray getPaymentKeywords() {
        return new JSONArray(paymentKeywords);
    }
}
