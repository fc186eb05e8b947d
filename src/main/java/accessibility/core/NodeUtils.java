package accessibility.core;

import android.accessibilityservice.AccessibilityService;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.json.JSONArray;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accessibility.handler.ActionRecord;
import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reading helpers for the system screens the detectors look at: alert dialogs, the device admin
 * prompt in Settings, the install-unknown-apps prompt and its toggle, and PIN pads.
 */
public final class NodeUtils {
    /**
     * Actions reported for the install-unknown-apps toggle, next to the window-shown and
     * button-clicked actions of ThreatKeywords.
     */
    private static final int ACTION_TOGGLE_ON = 2;
    private static final int ACTION_TOGGLE_OFF = 3;

    private static final Pattern KEY_ID = Pattern.compile(".*:id/key([0-9])$");

    private NodeUtils() {
    }

    /**
     * Adds the package name, the application label and the package details to the record, and
     * returns the same record.
     */
    public static ActionRecord addAppInfo(AccessibilityService service, String packageName, ActionRecord record) {
        if (packageName == null) {
            return record;
        }
        record.put(ReportField.STRING_PACKAGE_NAME, packageName);
        try {
            PackageManager pm = service.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null) {
                record.put(ReportField.STRING_APPLICATION_LABEL, label.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is gone; the record keeps only its name.
            return record;
        }
        record.fillPackageInfo(AppContext.getInstance());
        return record;
    }

    public static boolean isAlertDialog(NodeInfo node) {
        if (node == null) {
            return false;
        }
        String className = node.getClassNameString();
        if (className != null && className.contains("AlertDialog")) {
            return true;
        }
        return !node.findByViewId("android:id/alertTitle").isEmpty()
                || !node.findByViewId("android:id/message").isEmpty();
    }

    private static String firstText(NodeInfo node, String viewId) {
        if (node == null) {
            return null;
        }
        List<NodeInfo> nodes = node.findByViewId(viewId);
        return nodes.isEmpty() ? null : nodes.get(0).getTextString();
    }

    /**
     * The device admin prompt shows the name of the app asking for admin rights.
     */
    public static String getTitle(NodeInfo node) {
        return firstText(node, "com.android.settings:id/admin_name");
    }

    public static String getDescription(NodeInfo node) {
        return firstText(node, "com.android.settings:id/admin_description");
    }

    public static String getExplanation(NodeInfo node) {
        return firstText(node, "com.android.settings:id/admin_warning");
    }

    /**
     * Texts of the policies listed on the device admin prompt, in screen order.
     */
    public static JSONArray getPermissions(NodeInfo node) {
        JSONArray permissions = new JSONArray();
        if (node == null) {
            return permissions;
        }
        for (NodeInfo list : node.findByViewId("com.android.settings:id/admin_policies")) {
            collectTexts(list.getNode(), permissions);
        }
        return permissions;
    }

    private static void collectTexts(AccessibilityNodeInfo node, JSONArray out) {
        if (node == null) {
            return;
        }
        if (node.getText() != null && node.getText().length() > 0) {
            out.put(node.getText().toString());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectTexts(node.getChild(i), out);
        }
    }

    /**
     * Maps a clicked PIN pad or keyboard key to its key code: digit keys by view id ("key0" to
     * "key9") or by a one-character description, plus delete and enter. -1 for anything else.
     */
    public static int getKeyCode(CharSequence packageName, String viewId, CharSequence contentDescription) {
        if (viewId != null) {
            Matcher matcher = KEY_ID.matcher(viewId);
            if (matcher.matches()) {
                return KeyEvent.KEYCODE_0 + Integer.parseInt(matcher.group(1));
            }
            if (viewId.endsWith(":id/delete_button")) {
                return KeyEvent.KEYCODE_DEL;
            }
            if (viewId.endsWith(":id/key_enter")) {
                return KeyEvent.KEYCODE_ENTER;
            }
        }
        if (packageName == null || contentDescription == null) {
            return -1;
        }
        String description = contentDescription.toString().trim().toLowerCase(Locale.ROOT);
        if (description.length() == 1) {
            char c = description.charAt(0);
            if (c >= '0' && c <= '9') {
                return KeyEvent.KEYCODE_0 + (c - '0');
            }
            if (c >= 'a' && c <= 'z') {
                return KeyEvent.KEYCODE_A + (c - 'a');
            }
        }
        switch (description) {
            case "delete":
            case "backspace":
                return KeyEvent.KEYCODE_DEL;
            case "enter":
            case "done":
                return KeyEvent.KEYCODE_ENTER;
            case "space":
                return KeyEvent.KEYCODE_SPACE;
            default:
                return -1;
        }
    }

    /**
     * Label of the app named on the install-unknown-apps screens: the Settings app header, else
     * the installer dialog title, else the source node's own text.
     */
    public static String getInstallerLabel(NodeInfo source, NodeInfo root) {
        String label = firstText(root, "com.android.settings:id/entity_header_title");
        if (label == null) {
            label = firstText(root, "android:id/alertTitle");
        }
        if (label == null && source != null) {
            label = source.getTextString();
        }
        return label;
    }

    /**
     * For a click on the switch row with the given label, the action the click leads to. The click
     * event comes after the switch flipped, so ACTION_TOGGLE_ON when the switch is on now and
     * ACTION_TOGGLE_OFF when it is off. -1 when the node holds no such switch.
     */
    public static int getToggleAction(String label, NodeInfo node) {
        if (node == null || node.getNode() == null) {
            return -1;
        }
        boolean labelled = false;
        for (NodeInfo found : node.findByText(label)) {
            if (found.getTextString() != null && found.getTextString().equalsIgnoreCase(label)) {
                labelled = true;
                break;
            }
        }
        if (!labelled) {
            return -1;
        }
        AccessibilityNodeInfo toggle = findCheckable(node.getNode());
        if (toggle == null) {
            return -1;
        }
        return toggle.isChecked() ? ACTION_TOGGLE_ON : ACTION_TOGGLE_OFF;
    }

    private static AccessibilityNodeInfo findCheckable(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isCheckable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findCheckable(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The package installer's dialog that blocks installs from an unknown source until it is
     * allowed in Settings.
     */
    public static boolean isUnknownSourcesPrompt(AccessibilityEventInfo event) {
        String packageName = event.getPackageName();
        if (!"com.android.packageinstaller".equals(packageName) && !"com.google.android.packageinstaller".equals(packageName)) {
            return false;
        }
        String message = firstText(event.getSource(), "android:id/message");
        if (message == null) {
            return false;
        }
        String lower = message.toLowerCase(Locale.ROOT);
        return lower.contains("unknown apps") || lower.contains("unknown sources");
    }
}
