package scanner.playstore;

import android.accessibilityservice.AccessibilityService;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.accessibility.EventHandlerBase;
import app.accessibility.LiveEventReporter;
import app.util.DeviceState;

import com.lantavia.lambada.gplay.cs.AppRepController;
import com.lantavia.lambada.shared.context.AppContext;

import config.ConfigManager;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

import logging.Log2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

public class PlayStoreNodeScanner {

    private static final String tag = Log2.createTag(PlayStoreNodeScanner.class);

    /**
     * Events whose class name is in this set are dropped before the node tree is walked.
     */
    private static final Set<String> ignoredViewClasses = new HashSet<>(Arrays.asList(
            "android.widget.FrameLayout",
            "el",
            "com.google.android.finsky.reviewsactivity.ReviewsActivity",
            "android.widget.ImageButton",
            "android.support.v7.widget.RecyclerView",
            "android.widget.LinearLayout",
            "com.google.android.finsky.activities.MainActivity",
            "androidx.viewpager.widget.ViewPager",
            "android.widget.Button"));

    /**
     * Static, so duplicate suppression spans all instances. Only the last accepted pair is kept,
     * so the sequence A, B, A reports A twice.
     */
    private static String lastKey;

    private final LiveEventReporter reporter;

    private final boolean dumpNodes;

    private final boolean skipFlagged;

    private boolean reportEnabled = true;

    private boolean enabled;

    private final ConfigManager configStore;

    private final RegexFilter filter;

    private final AppRepController dedupStore;

    private static DeviceState controller;

    /**
     * Refreshed on every Play Store event. Zero means the size is unknown, and buildReport then
     * returns null.
     */
    private static float screenWidth;

    private static float screenHeight;

    public PlayStoreNodeScanner(AppContext appContext) {
        Objects.requireNonNull(appContext);
        controller = DeviceState.getInstance();

        reporter = LiveEventReporter.getInstance(appContext);
        dumpNodes = false;
        skipFlagged = true;
        enabled = false;
        configStore = ConfigManager.getInstance(appContext);

        filter = RegexFilter.getInstance(appContext);
        dedupStore = AppRepController.getInstance(appContext);
    }

    /**
     * Combines label, developer, orientation constant and the top-left corner of both nodes. For
     * example, portrait gives "Maps/Dev/1:150-250/210-250".
     */
    private String buildKey(String appLabel, String developer, NodeInfo appNode, NodeInfo developerNode) {
        return appLabel + "/" + developer
                + "/" + (screenWidth > screenHeight
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT) + ":" +
                appNode.getBounds().top + "-" + appNode.getBounds().left + "/" +
                developerNode.getBounds().top + "-" + developerNode.getBounds().left;
    }

    private ScanReport buildReport(AccessibilityEventInfo event) {
        NodeInfo root = event.getRootNode();
        if (root == null)
            return null;

        // Stops the region checks below from dividing by zero.
        if (screenWidth == 0 || screenHeight == 0)
            return null;

        //gather application and developer nodes
        Pair<NodeInfo, NodeInfo> nodesPair = findMatchingPair(root);
        if (nodesPair == null)
            return null;

        NodeInfo appNode = nodesPair.first;
        NodeInfo developerNode = nodesPair.second;

        if (null != appNode.getText() && developerNode.getText() != null) {

            if (!developerNode.isVisible())
                return null;

            // The app text must sit in the title-bar region, or no report is made.
            if (!matchesTitleBar(appNode)) {
                return null;
            }

            String appLabel = String.valueOf(appNode.getText());
            String developer = String.valueOf(developerNode.getText());

            // isNewKey also records the pair, so the hit is counted once per change of pair.
            if (isNewKey(appLabel, developer)) {
                String key = buildKey(appLabel, developer, appNode, developerNode);

                //update hit count
                dedupStore.addHit(key);

                ScanReport report = new ScanReport();

                report.setAppLabel(appLabel);

                report.setDev(developer);

                report.setLanguage(AppContext.getInstance().getLanguage());

                report.setTimestamp(event.getTimestamp());

                report.setRealTime(event.getRealTime());

                return report;
            }
        }

        return null;
    }

    /**
     * Positions are fractions of the screen size. On a 1080x2400 portrait screen, top 240 gives
     * 0.10 and left 54 gives 0.05, which matches.
     */
    private boolean matchesSearchBar(@NonNull NodeInfo node) {
        if (screenWidth > screenHeight) {
            // Landscape
            return node.getBounds().top / screenHeight >= 0.155f &&
                    node.getBounds().top / screenHeight <= 0.28f &&
                    node.getBounds().left / screenWidth <= 0.100f &&
                    node.getBounds().left / screenWidth >= 0.025f;
        } else {
            // Portrait
            return node.getBounds().top / screenHeight >= 0.075f &&
                    node.getBounds().top / screenHeight <= 0.16f &&
                    node.getBounds().left / screenWidth <= 0.100f &&
                    node.getBounds().left / screenWidth >= 0.025f;
        }
    }

    /**
     * Same vertical band as the search bar but further right. In portrait, left must lie between
     * 18% and 36% of the width.
     */
    private boolean matchesTitleBar(@NonNull NodeInfo node) {
        if (screenWidth > screenHeight) {
            // Landscape
            return node.getBounds().top / screenHeight >= 0.155f &&
                    node.getBounds().top / screenHeight <= 0.28f &&
                    node.getBounds().left / screenWidth <= 0.26f &&
                    node.getBounds().left / screenWidth >= 0.105f;
        } else {
            // Portrait
            return node.getBounds().top / screenHeight >= 0.075f &&
                    node.getBounds().top / screenHeight <= 0.16f &&
                    node.getBounds().left / screenWidth <= 0.36f &&
                    node.getBounds().left / screenWidth >= 0.18f;
        }
    }

    /**
     * Depth-first walk in child order. After a node in the search-bar region is seen, it returns
     * the first two TextViews popped one after the other. They need not be siblings, and the first
     * may be the search-bar node itself.
     */
    @Nullable
    private Pair<NodeInfo,NodeInfo> findMatchingPair(@NonNull NodeInfo root) {
        Stack<NodeInfo> stack = new Stack<>();
        stack.push(root);
        boolean searchBarFound = false;
        NodeInfo lastNode = null;

        while (!stack.isEmpty()) {
            NodeInfo currentNode = stack.pop();
            if (searchBarFound && isTextView(lastNode) && isTextView(currentNode))
                return Pair.create(lastNode, currentNode);

            if (!searchBarFound && matchesSearchBar(currentNode))
                searchBarFound = true;

            // Under low memory a node's children are not explored, so a match can be missed and
            // null returned.
            if (currentNode.getChildCount() > 0 && !controller.isLowMemory())
                for (int i = currentNode.getChildCount() - 1; i >= 0; i--) {
                    // every tenth child, stop descending if memory got low
                    if (i % 10 == 0 && controller.isLowMemory())
                        break;

                    AccessibilityNodeInfo child = currentNode.getNode().getChild(i);

                    NodeInfo nodeInfo = new NodeInfo(child, false);
                    stack.push(nodeInfo);
                }

            // Holds the previously popped node, not the parent.
            lastNode = currentNode;
        }

        return null;
    }

    /**
     * Check if node is TextView type
     *
     * @param node NodeInfo
     * @return true/false
     */

    private boolean isTextView(@NonNull NodeInfo node) {
        if (node.getClassName() == null)
            return false;

        return "android.widget.TextView".contentEquals(node.getClassName());
    }

    private void updateScreenSize() {
        Pair<Integer, Integer> screenSize = AppContext.getInstance().getScreenSize();
        if (null != screenSize) {
            screenWidth = (float) screenSize.first;
            screenHeight = (float) screenSize.second;
        } else {
            // A missing screen size zeroes both dimensions, which makes buildReport bail out.
            screenWidth = 0.0f;
            screenHeight = 0.0f;
        }
    }

    /**
     * Rejects keys over 150 characters, filter-ignored pairs and a repeat of the last accepted
     * pair. The filter runs first, so an ignored pair never replaces lastKey.
     */
    private boolean isNewKey(String appLabel, String developer) {
        String key = appLabel + "/" + developer;

        // skip very long strings
        if (key.length() > 150)
            return false;

        if (filter.isIgnored(appLabel, developer))
            return false;

        if (lastKey != null && lastKey.equals(key))
            return false;

        lastKey = key;
        return true;
    }

    /**
     * Flagged events are skipped. A report is submitted only while reportEnabled is set.
     */
    public final void onNodeEvent(@NonNull EventHandlerBase activity, @NonNull AccessibilityService service, @NonNull AccessibilityEventInfo eventInfo) {
        if (skipFlagged && eventInfo.isFlagged())
            return;

        ScanReport report = scanVendingNode(service, eventInfo);

        if (report != null) {
            if (dumpNodes)
                activity.handleEvent(eventInfo);

            if (reportEnabled) {
                reporter.submitEvent(report);
            }
        }
    }

    public ScanReport scanVendingNode(@NonNull AccessibilityService service, @NonNull AccessibilityEventInfo eventInfo) {
        String eventPackage = eventInfo.getPackageName();
        // Only Play Store events are scanned.
        if (!"com.android.vending".equals(eventPackage))
            return null;

        if (ignoredViewClasses.contains(eventInfo.getClassName()))
            return null;

        // Must run before buildReport because the region checks read the screen size.
        updateScreenSize();

        ScanReport report = buildReport(eventInfo);

        return report;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
