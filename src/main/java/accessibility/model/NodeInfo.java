package accessibility.model;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around one AccessibilityNodeInfo, with null-safe readers and searches that return
 * wrapped nodes.
 */
public final class NodeInfo {
    private final AccessibilityNodeInfo node;

    /**
     * With refresh set, the node's cached data is reloaded from the window before it is read.
     */
    public NodeInfo(AccessibilityNodeInfo node, boolean refresh) {
        this.node = node;
        if (refresh && node != null) {
            node.refresh();
        }
    }

    public AccessibilityNodeInfo getNode() {
        return node;
    }

    public int getChildCount() {
        return node == null ? 0 : node.getChildCount();
    }

    public CharSequence getText() {
        return node == null ? null : node.getText();
    }

    public String getTextString() {
        CharSequence text = getText();
        return text == null ? null : text.toString();
    }

    public CharSequence getContentDescription() {
        return node == null ? null : node.getContentDescription();
    }

    public CharSequence getPackageName() {
        return node == null ? null : node.getPackageName();
    }

    public CharSequence getClassName() {
        return node == null ? null : node.getClassName();
    }

    public String getClassNameString() {
        CharSequence className = getClassName();
        return className == null ? null : className.toString();
    }

    /**
     * Fully qualified resource name, for example "android:id/message", or null.
     */
    public String getViewId() {
        return node == null ? null : node.getViewIdResourceName();
    }

    public Rect getBounds() {
        Rect bounds = new Rect();
        if (node != null) {
            node.getBoundsInScreen(bounds);
        }
        return bounds;
    }

    public boolean isVisible() {
        return node != null && node.isVisibleToUser();
    }

    public List<NodeInfo> findByViewId(String viewId) {
        return node == null ? new ArrayList<>() : wrap(node.findAccessibilityNodeInfosByViewId(viewId));
    }

    public List<NodeInfo> findByText(String text) {
        return node == null ? new ArrayList<>() : wrap(node.findAccessibilityNodeInfosByText(text));
    }

    private static List<NodeInfo> wrap(List<AccessibilityNodeInfo> nodes) {
        List<NodeInfo> result = new ArrayList<>();
        if (nodes != null) {
            for (AccessibilityNodeInfo found : nodes) {
                if (found != null) {
                    result.add(new NodeInfo(found, false));
                }
            }
        }
        return result;
    }
}
