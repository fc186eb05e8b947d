package accessibility.handlers;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accessibility.model.NodeInfo;
import app.keywords.KeywordMatcher;

/**
 * Text reading shared by the dialog detectors.
 */
final class DialogTexts {
    private static final int MAX_NODES = 300;

    private DialogTexts() {
    }

    /**
     * Normalized texts of the nodes under root, in tree order. Dialogs are small, so the walk
     * stops after a few hundred nodes.
     */
    static List<String> of(NodeInfo root) {
        List<String> texts = new ArrayList<>();
        if (root != null && root.getNode() != null) {
            collect(root.getNode(), texts, new int[]{0});
        }
        return texts;
    }

    private static void collect(AccessibilityNodeInfo node, List<String> texts, int[] visited) {
        if (node == null || visited[0]++ > MAX_NODES) {
            return;
        }
        CharSequence text = node.getText();
        if (text != null && text.length() > 0) {
            texts.add(KeywordMatcher.normalize(text.toString()));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), texts, visited);
        }
    }

    /**
     * First match of any pattern against any text, or null.
     */
    static Matcher match(List<String> texts, Iterable<Pattern> patterns) {
        for (String text : texts) {
            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    return matcher;
                }
            }
        }
        return null;
    }
}
