package weldedor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.websecurity.BdWebSecurity;
import com.lantavia.websecurity.WebSecurityLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import oe.WebSecurityRequest;

/**
 * Monitors the URL shown in supported browsers using the accessibility events forwarded by
 * {@link AccessibilityServiceListener}.
 */
class WeldeDor {

    private static WeldeDor instance;

    private static final String TAG = "f";

    private Context context;
    /**
     * A single-thread executor runs UrlCheckTasks one at a time in submission order, so urlState
     * is only ever read and written from that one thread.
     */
    private Executor executor;
    private UrlState urlState;

    /**
     * List of supported browser packages
     */
    private List<String> browserPackages;

    private BdAccessibilityService accessibilityService = null;

    /**
     * The last checked URL, its result and the time it was checked, used to skip repeated
     * checks of the same URL.
     */
    private static class UrlState {
        String url;
        int state;
        long timestamp;
    }

    /**
     * Wraps the accessibility node that view ids are looked up in.
     */
    @TargetApi(22)
    abstract class NodeWrapper {
        AccessibilityNodeInfo node;

        NodeWrapper(AccessibilityNodeInfo node) {
            this.node = node;
        }

        /**
         * An IllegalStateException from the lookup gives an empty list. Callers handle null as
         * well.
         */
        List<AccessibilityNodeInfo> findNodes(String nodeId) {
            try {
                return node.findAccessibilityNodeInfosByViewId(nodeId);
            } catch (IllegalStateException e) {
                return Collections.emptyList();
            }
        }

        int getWindowId() {
            return node.getWindowId();
        }
    }


    class RootNodeWrapper extends NodeWrapper {
        RootNodeWrapper(AccessibilityNodeInfo node) {
            super(node);
        }
    }

    /**
     * Wraps the topmost ancestor of the event source, used when the active window has no root node
     */
    class ChildNodeWrapper extends NodeWrapper {
        ChildNodeWrapper(AccessibilityNodeInfo node) {
            super(node);
        }
    }

    /**
     * Returns 0 when no wrapper could be built.
     */
    private int getWindowId(AccessibilityNodeInfo node) {
        NodeWrapper root = getNodeWrapper(node);

        // Window Id can be used to filter out events that do not belong to the current window
        int windowId = (root == null) ? 0 : root.getWindowId();
        if (root != null && root.node != node) {
            recycleNode(root.node);
        }
        return windowId;
    }

    /**
     * Singleton object
     */
    private WeldeDor(Context applicationContext) {
        // Only the application context is kept, since the singleton outlives any single component.
        this.context = applicationContext.getApplicationContext();
        executor = Executors.newSingleThreadExecutor();
        urlState = new UrlState();

        BrowserRegistry browserRegistry = BrowserRegistry.getInstance(this.context);
        // This keeps the registry's own list, so later changes to that list show up here.
        browserPackages = browserRegistry.getSupportedBrowsers();
    }

    /**
     * Singleton accessor method
     *
     * @return WeldeDor
     */
    public static WeldeDor getInstance() {
        if (instance == null) {
            throw new NotInitializedException("WeldeDor not initialized");
        }
        return instance;
    }

    /**
     * Walks up from the given node to its topmost ancestor, recycling the nodes passed on the way.
     *
     * @param child The child note
     * @return A {@link ChildNodeWrapper} for the topmost ancestor, or null if there is no node
     */
    private NodeWrapper createRootWrapper(AccessibilityNodeInfo child) {
        // Each node is recycled once its parent has been fetched, and only the topmost one is kept
        // and wrapped. The node passed in is left to the caller.
        AccessibilityNodeInfo current = child;
        AccessibilityNodeInfo parent = null;
        while (current != null) {
            if (parent != null && parent != child) {
                parent.recycle();
            }
            parent = current;
            current = current.getParent();
        }

        if (parent == null) {
            return null;
        }

        return new ChildNodeWrapper(parent);
    }

    /**
     * Wraps the root node of the active window, or the topmost ancestor of the given node when
     * the active window has no root node
     *
     * @param node Current node
     * @return The NodeWrapper, or null on failure
     */
    private NodeWrapper getNodeWrapper(AccessibilityNodeInfo node) {

        NodeWrapper ret;

        try {
            // Any exception, including the one raised when no service is set, makes this return
            // null.
            AccessibilityNodeInfo root = accessibilityService.getRootInActiveWindow();
            if (root == null) {
                ret = createRootWrapper(node);
            } else {
                ret = new RootNodeWrapper(root);
            }
        } catch (Exception e) {
            AppLog.w(TAG, e.getMessage());
            ret = null;
        }
        return ret;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        // Repeated init calls keep the first instance; the context passed later is ignored.
        if (instance == null) {
            instance = new WeldeDor(context);
        }
    }

    /**
     * Recycles the given node, logging if it can no longer be recycled
     */
    private void recycleNode(AccessibilityNodeInfo nodeInfo) {
        if(nodeInfo == null)
            return;
        try {
            nodeInfo.recycle();
        } catch (IllegalStateException e){
            AppLog.logError(WebSecurityLog.getTag(), "nodeInfoHashCode: "+ nodeInfo.hashCode());
            AppLog.logException(WebSecurityLog.getTag(), e);
        }
    }

    private class UrlCheckTask implements Runnable {
        EventSnapshot event;
        UrlCheckTask(EventSnapshot e) {
            event = e;
        }
        private boolean shouldQuery(String url, boolean manualtUrlRequest) {
            // Query only a non-empty URL that is a click request, differs from the last checked
            // URL, or repeats it with a last state other than 1 and more than 1000 ms since the
            // last check. For example, the same URL with state 1 is re-queried only on a click.
            if ((TextUtils.isEmpty(url) == false) &&
                ((manualtUrlRequest) ||
                (TextUtils.equals(urlState.url, url) == false) ||
                ((TextUtils.equals(urlState.url, url)) &&
                (urlState.state != 1) &&
                (SystemClock.elapsedRealtime() - urlState.timestamp  > 1000)
                ))) {
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            AccessibilityNodeInfo nodeInfo = event.getSource();
            String packageName = event.getPackageName();
            int eventType = event.getEventType();

            BrowserDetector browserDetector;
            // A click is detected by the TYPE_VIEW_CLICKED bit in the event type.
            boolean manualUrlRequest = ((eventType & AccessibilityEvent.TYPE_VIEW_CLICKED) ==
                                            AccessibilityEvent.TYPE_VIEW_CLICKED) ? true : false;

            BrowserRegistry browserRegistry = BrowserRegistry.getInstance(context);
            browserDetector = browserRegistry.createBrowser(packageName);
            // Unsupported or excluded packages have their node recycled and are dropped.
            if (browserDetector == null) {
                recycleNode(nodeInfo);
                return;
            }

            int windowId = WeldeDor.this.getWindowId(nodeInfo);

            // Return immediately if the event window Id is different from the one that is currently registered.
            if (event.getWindowId() != windowId) {
                recycleNode(nodeInfo);
                return;
            }

            boolean debug = AppLog.isDebugMode(context);
            // The URL is scanned only in debug mode or on a click; otherwise the task ends here.
            // Clicks reach this point from a single package, because of the filter in
            // onAccessibilityEvent.
            if (debug || manualUrlRequest) {
                browserDetector.readVersionCode(context.getPackageManager());

                NodeWrapper nWrapper = getNodeWrapper(nodeInfo);
                browserDetector.scanForUrl(nWrapper);

                String url = browserDetector.getUrl();
                if (nWrapper != null && nWrapper.node != nodeInfo) {
                    recycleNode(nWrapper.node);
                }

                if (shouldQuery(url, manualUrlRequest) == true) {
                    // about:blank is treated as clean without querying
                    if (url.equalsIgnoreCase("about:blank")) {
                        // about:blank is recorded as state 1 without a network check, so
                        // shouldQuery skips it until a click or a different URL arrives.
                        urlState.url = url;
                        urlState.state = 1;
                        urlState.timestamp = SystemClock.elapsedRealtime();

                        recycleNode(nodeInfo);
                        return;
                    }

                    WebSecurityRequest request = new WebSecurityRequest();
                    request.packageName = browserDetector.getPackageName();
                    request.url = url;

                    BdWebSecurity bdWebSecurity = BdWebSecurity.getInstance();
                    bdWebSecurity.checkUrl(request, null);

                    // A response other than 200 leaves urlState unchanged, so the same URL is
                    // queried again on the next matching event.
                    if (request.responseCode == 200) {
                        urlState.url = url;
                        urlState.timestamp = SystemClock.elapsedRealtime();
                        urlState.state = 1;

                        if (request.flags != null) {
                          if (request.flags.isEmpty() == false) {
                            // Only the first flag counts. A value of 1 keeps state 1 and any other
                            // value replaces it; a null or empty flag list is normalized to hold
                            // just 1.
                            int flag = request.flags.get(0).intValue();
                            if (flag != 1) {
                              urlState.state = flag;
                            }
                          } else {
                            request.flags.add(1);
                          }
                        } else {
                          request.flags = new ArrayList<Integer>();
                          request.flags.add(1);
                        }
                    }
                }
            }
            recycleNode(nodeInfo);
        }
    }

    void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }

        BrowserRegistry browserRegistry = BrowserRegistry.getInstance(context);
        if (!browserRegistry.isSupportedSdk()) {
            return;
        }

        if (event.getPackageName() == null) {
            return;
        }

        // Get the package name of the browser that generated the accessibility event
        String packageName = event.getPackageName().toString();

        // Fast checks
        if (!browserPackages.contains(packageName)) {
            return;
        }

        if (!SharedUtils.getInstance().isFlagSet(32)) {
           return;
        }

        int eventType = event.getEventType();

        int confirmFilter = AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED |
                AccessibilityEvent.TYPE_VIEW_CLICKED;
        // The event passes if it carries any of the three type bits.
        if (!BrowserRegistry.hasFlag(eventType, confirmFilter)) {
            return;
        }

        // Click events are passed on only for the single package compared here; all other packages
        // are limited to the window change events.
        if ((eventType & AccessibilityEvent.TYPE_VIEW_CLICKED) == AccessibilityEvent.TYPE_VIEW_CLICKED) {
          if (!"org.mozilla.firefox".equals(packageName)) {
            return;
          }
        }

        AccessibilityNodeInfo nodeInfo = null;
        try {
            nodeInfo = event.getSource();
        } catch (IllegalStateException e) {
            AppLog.logException(WebSecurityLog.getTag(), e);
            return;
        }

        // The event's values are copied into an EventSnapshot because the task runs later on the
        // executor thread, after this callback has returned.
        executor.execute(new UrlCheckTask(new EventSnapshot(packageName, event.getClassName(), nodeInfo,
                event.getWindowId(), eventType)));
    }

  void setService(BdAccessibilityService accessibilityService) {
        // A null service is rejected; use clearService to drop the current one.
        if (accessibilityService == null) {
            throw new IllegalArgumentException();
        }

        this.accessibilityService = accessibilityService;
	}

  static boolean isInitialized() {
    return instance != null;
  }

  void clearService() {
    this.accessibilityService = null;
  }
}
