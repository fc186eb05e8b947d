/*
 * Reads the URL a browser shows from its accessibility node tree, with subclasses supplying the
 * view ids for one browser. scanForUrl clears the last result and checks progress bar ids, which
 * only affects logging. For browsers that cannot detect page loads, it also stops when a delete
 * button shows the user is editing. Otherwise it takes a URL from the URL bar texts, which getUrl
 * then returns with a scheme added. readVersionCode separately stores the installed version code
 * from the package manager.
 */
package weldedor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bd.android.shared.AppLog;
import com.lantavia.websecurity.UrlUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * Parses the web browser UI to analyze the URL
 *
 */

public abstract class BrowserDetector {

    /**
     * Kept across scans and only rewritten by the delete-button step, which runs only when
     * canDetectPageLoad is false.
     */
    private boolean userEditingUrl = false;

    /**
     * Null after each reset and whenever no URL bar text yields a URL.
     */
    private String currentUrl = null;

    /**
     * Stays at its previous value, initially 0, if the package is not installed.
     */
    int versionCode;

    /**
     * A null or empty lookup both count as absent.
     */
    private boolean hasNode(WeldeDor.NodeWrapper node, String nodeId) {
        List<AccessibilityNodeInfo> nodes = node.findNodes(nodeId);
        if (nodes == null) {
            return false;
        }
        return !nodes.isEmpty();
    }

    /**
     * The TreeSet drops duplicate texts and orders the rest, so the URL loop sees them sorted;
     * empty texts are skipped, and a null lookup gives an empty set.
     */
    private Set<String> getNodeTexts(WeldeDor.NodeWrapper node, String nodeId) {
        List<AccessibilityNodeInfo> nodes = node.findNodes(nodeId);
        Set<String> ret;
        if (nodes == null) {
            ret = Collections.emptySet();
        } else {
            ret = new TreeSet<>();

            for (AccessibilityNodeInfo aNode : nodes) {
                CharSequence text = aNode.getText();
                if (!TextUtils.isEmpty(text)) {
                    ret.add(text.toString());
                }
            }
        }

        return ret;
    }

    /**
     * Analyze the browser interface and attempts to detect the URL in view
     *
     * @param rootNode The root accessibility node that gets extracted from the given event
     *
     */
    void scanForUrl(WeldeDor.NodeWrapper rootNode) {
        // Resetting first means a null root or an early return leaves getUrl returning null rather
        // than the previous page's URL.
        resetUrl();
        if (rootNode == null) {
            return;
        }

        boolean progressBarFound = false;
        // 1. Scan for progress bar
        String[] progressBarIds = getProgressBarIds();

        for (String id : progressBarIds) {
            if (hasNode(rootNode, id)) {
                progressBarFound = true;
                AppLog.v(getTag(), "Progress Bar Found");
                break;
            }
        }

        if (!progressBarFound) {
            AppLog.w(getTag(), "Progress Bar Not Found");
        }

        if (!canDetectPageLoad()) {
            AppLog.v(getTag(), "Cannot detect loading of pages, scanning for delete button");

            String[] deleteButtonIds = getDeleteButtonIds();
            boolean deleteButtonFound = false;
            for (String id : deleteButtonIds) {
                if (hasNode(rootNode, id)) {
                    AppLog.v(getTag(), "Delete button found, user editing url");
                    deleteButtonFound = true;
                    userEditingUrl = true;
                    break;
                }
            }
            if (!deleteButtonFound) {
                AppLog.v(getTag(), "Delete button not found");
                userEditingUrl = false;
            }

            // While the user is editing, the URL bar holds typed text, so the scan stops with no
            // URL.
            if (userEditingUrl) {
                return;
            }
        }

        // 2. Scan for url
        boolean urlFound = false;
        String[] urlBarIds = getUrlBarIds();
        // Only the first URL bar id with any text is used. Each of its texts is matched in sorted
        // order, and a later match overwrites an earlier one: texts "a.com" and "b.org" end with
        // "b.org". A text that neither matches nor equals about:blank keeps the earlier value.
        for (String id : urlBarIds) {
            Set<String> nodeText = getNodeTexts(rootNode, id);
            if (nodeText.isEmpty()) {
                continue;
            }

            for (String text : nodeText) {
                Matcher matcher = Patterns.WEB_URL.matcher(text);
                if (matcher.find()) {
                    currentUrl = matcher.group();
                    AppLog.v(getTag(), "find url = " + currentUrl);
                } else {
                    if (text.equalsIgnoreCase("about:blank")) {
                        currentUrl = "about:blank";
                        AppLog.v(getTag(), "find url = " + currentUrl);
                    }
                }
            }
            urlFound = true;
            break;
        }
        if (!urlFound) {
            AppLog.v(getTag(), "URL bar not found.");
        }
    }

    /**
     * The default is a single empty id, used by subclasses that report page loads as undetectable
     * without overriding this.
     */
    protected String[] getDeleteButtonIds() {
        return new String[]{""};
    }

    /**
     * True by default, which skips the delete-button step in scanForUrl.
     */
    protected boolean canDetectPageLoad() {
        return true;
    }

    protected abstract String[] getUrlBarIds();

    protected abstract String[] getProgressBarIds();

    /**
     * @return the package name of the browser that was detected to be in view
     */
    public abstract String getPackageName();
    /**
     * Tag used for log messages
     * @return TAG
     */
    protected abstract String getTag();

    /**
     * Returns the URL that is currently detected to be in view on the browser
     *
     * @return Current URL
     */
    String getUrl() {
        // Null or empty is returned unchanged.
        if (TextUtils.isEmpty(currentUrl))
            return currentUrl;
        if (!currentUrl.equalsIgnoreCase("about:blank")) {
            if (!UrlUtils.hasScheme(currentUrl))
                currentUrl = "http://" + currentUrl;
        }
        return currentUrl;
    }

    /**
     * Compute the browser version
     *
     * @param manager The PackageManager
     */
    public void readVersionCode(PackageManager manager) {

        // The code below fetches the Browser version
        PackageInfo infoPackage = null;
        try {
            infoPackage = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and versionCode is left unchanged.
            AppLog.w(getTag(), getPackageName() + " browser is not installed");
        }

        if (infoPackage != null) {
            versionCode = infoPackage.versionCode;
        }
    }

    /**
     * Reset the URL analysis
     */
    private void resetUrl() {
        currentUrl = null;
    }
}
