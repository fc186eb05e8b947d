/*
 * Reports when an app shows a WebView, based on window state, window content and click events seen
 * while the monitor state is enabled. createResult() drops events with no source node, events
 * whose package equals the last reported one, and events whose view tree has no WebView. A new
 * window clears the remembered package, so the same app can be reported again after a window
 * change. Each record gets the package name, an overlay flag from the monitor state and, when the
 * foreground tracker knows the app, the time since it was last in the foreground.
 */
package accessibility.handlers;

import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import events.AccessibilityEventInfo;
import events.NodeInfo;
import logging.Log2;
import monitor.MonitorState;
import monitor.RecordEnricher;
import usage.ForegroundAppTracker;

final class WebViewLaunchHandler extends ActionHandler {
    private static final String TAG = Log2.tagFor(WebViewLaunchHandler.class);

    /**
     * Package of the last reported WebView launch; null after a new window and before any report.
     */
    private String lastPackageName;

    public WebViewLaunchHandler(AppContext context) {
        super(context, LmbEventType.LMB_ACC_WEBVIEW_LAUNCHED);
    }

    /**
     * Checks whether the event repeats the last reported package; the remembered package is cleared when a new window starts
     */
    private boolean isRepeatedEvent(AccessibilityEventInfo event) {
        if(event.isNewWindow()) {
            lastPackageName = null;
        }

        return event.getPackageName().equals(lastPackageName);
    }

    private void rememberPackage(AccessibilityEventInfo event) {
        lastPackageName = event.getPackageName();
    }

    private ActionRecord createResult(AccessibilityService service, MonitorState context, AccessibilityEventInfo event)
    {
        NodeInfo root = event.getSource();
        // This check runs before the repeat check, so an event without a source never clears the
        // remembered package, even when it opens a new window.
        if (root == null) {
            return null;
        }

        if (isRepeatedEvent(event)) {
            return null; // filter out the repeated launch event
        }

        // The WebView search runs after the repeat check, so repeated events skip the tree walk.
        if (root.findWebView() == null) {
            return null;
        }

        // The package is remembered only once a WebView is found, so events from the same app
        // without one do not block a later report.
        rememberPackage(event);

        // build the WebView launch record
        String currentPackage = event.getPackageName();
        ActionRecord webViewLaunchAction = RecordEnricher.enrich(service, currentPackage, new ActionRecord(this, event));

        webViewLaunchAction.put(ReportField.STRING_PACKAGE_NAME, currentPackage);
        webViewLaunchAction.put(ReportField.BOOLEAN_IS_OVERLAY, context.isOverlay(currentPackage));

        ForegroundAppTracker.AppEntry info = ForegroundAppTracker.getInstance().getApp(currentPackage);
        if (info != null) {
            webViewLaunchAction.put(ReportField.LONG_TIME_SINCE_LAST_FOREGROUND, info.getTimeSinceLastForeground());
        }

        // The monitor state is told about each record this method builds.
        context.onRecordCreated();

        return webViewLaunchAction;
    }

    @Override
    public ActionResult resolve(MonitorState context, AccessibilityService service, AccessibilityEventInfo event) {
        boolean windowStateChanged = event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        boolean windowContentChanged = event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
        boolean viewClicked = event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED;
        ActionRecord result = null;

        if (windowStateChanged || windowContentChanged || viewClicked) {
            // When the monitor state is disabled no record is built and the remembered package is
            // left unchanged.
            if (context.isEnabled()) {
                result = createResult(service, context, event);
            }
        }

        return new ActionResult(result);
    }
}
