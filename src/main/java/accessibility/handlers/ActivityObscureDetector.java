package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;

import logging.Log2;

import error.reporting.ExceptionReporter;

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
 * Reports a newly shown window whose root is under 10 pixels in both width and height.
 */
final class ActivityObscureDetector extends ActionHandler {
    private static final String TAG = Log2.makeTag(ActivityObscureDetector.class);

    ActivityObscureDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_ACTIVITY_OBSCURE);
    }

    private ActionRecord buildObscuredResult(AccessibilityEventInfo accessibilityEventInfo, AccessibilityService accessibilityService) {
        String packageName;
        ActionRecord actionRecord = null;
        NodeInfo root = accessibilityEventInfo.getRootNode(accessibilityService);
        if (root == null) {
            return null;
        }
        // A failure reading the package name, such as a null value, is logged and reported, and
        // the event is dropped instead of thrown.
        try {
            packageName = root.getPackageName().toString();
        } catch (Exception e) {
            Log2.error(TAG, "Failed getting activity packageName");
            ExceptionReporter.report(e);
            return null;
        }
        Rect bounds = root.getBounds();
        // Example: a 5x5 root is reported, but 5x200 is not, because both sides must be under 10.
        int width = bounds.width();
        int height = bounds.height();
        // a nearly invisible window in the foreground may hide another activity
        if (width < 10 && height < 10) {
            actionRecord = NodeUtils.addAppInfo(accessibilityService, packageName, new ActionRecord(this, accessibilityEventInfo));
            actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
            actionRecord.put(ReportField.INTEGER_VIEW_WIDTH, width);
            actionRecord.put(ReportField.INTEGER_VIEW_HEIGHT, height);
        }
        return actionRecord;
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        // Only window state changes are examined; other events give a null record.
        ActionRecord buildObscuredResult = accessibilityEventInfo.isWindowStateChanged() ? buildObscuredResult(accessibilityEventInfo, accessibilityService) : null;
        return new ActionResult(buildObscuredResult);
    }
}
