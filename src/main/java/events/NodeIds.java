package events;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Builds the id that tells a repeated accessibility event from a new one: a 64-bit FNV-1a hash of
 * the event type, package, class and the node's window, view id, bounds and text. Never 0, which
 * stands for "no id".
 */
public final class NodeIds {
    private static final long FNV_OFFSET = 0xcbf29ce484222325L;
    private static final long FNV_PRIME = 0x100000001b3L;

    private NodeIds() {
    }

    public static long compute(int eventType, String packageName, String className, AccessibilityNodeInfo node) {
        long hash = FNV_OFFSET;
        hash = mix(hash, String.valueOf(eventType));
        hash = mix(hash, packageName);
        hash = mix(hash, className);
        hash = mix(hash, String.valueOf(node.getWindowId()));
        hash = mix(hash, node.getViewIdResourceName());
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        hash = mix(hash, bounds.flattenToString());
        CharSequence text = node.getText();
        hash = mix(hash, text != null ? text.toString() : null);
        return hash != 0L ? hash : 1L;
    }

    private static long mix(long hash, String value) {
        String s = value != null ? value : "\u0000";
        for (int i = 0; i < s.length(); i++) {
            hash ^= s.charAt(i);
            hash *= FNV_PRIME;
        }
        // A separator keeps ("ab", "c") and ("a", "bc") apart.
        hash ^= 0x1f;
        hash *= FNV_PRIME;
        return hash;
    }
}
