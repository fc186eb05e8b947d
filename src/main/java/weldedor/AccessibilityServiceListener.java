/*
 * Connects the shared accessibility service to WeldeDor. The constructor initializes WeldeDor, and
 * register and unregister add or remove this listener on the service. The connect and disconnect
 * callbacks hand the service to WeldeDor or clear it, and keep a local reference that isConnected
 * reports on. Every event is passed on unchanged.
 */
package weldedor;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.bd.android.shared.accessibility.BdAccessibilityService;

import f6.AccessibilityCallbacks;

/**
 * Initializes the {@link WeldeDor} and forwards accessibility service callbacks
 * and events to it.
 */

public class AccessibilityServiceListener implements AccessibilityCallbacks {

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private BdAccessibilityService service = null;

    public AccessibilityServiceListener(Context context) {
        WeldeDor.init(context);
    }

    @Override
    public void onServiceDisconnected() {
        if (WeldeDor.isInitialized()) {
            WeldeDor.getInstance().clearService();
        }
        service = null;
    }

    @Override
    public void onServiceConnected(BdAccessibilityService accessibilityService) {
        service = accessibilityService;
        if (WeldeDor.isInitialized()) {
            WeldeDor.getInstance().setService(accessibilityService);
        }
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    public void register() {
        BdAccessibilityService.addListener(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // getInstance throws if WeldeDor is uninitialized, which the constructor already rules
        // out.
        WeldeDor.getInstance().onAccessibilityEvent(event);
    }

    public void unregister() {
        BdAccessibilityService.removeListener(this);
    }

}
