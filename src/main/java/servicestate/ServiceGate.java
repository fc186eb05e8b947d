package servicestate;

import android.content.Context;

import com.bd.android.shared.accessibility.BdAccessibilityService;

/**
 * Tells whether the app's accessibility service is enabled, which the Play Store monitor needs to
 * receive events.
 */
public final class ServiceGate {
    private ServiceGate() {
    }

    public static boolean isEnabled(Context context) {
        return BdAccessibilityService.isAccessibilityEnabled(context);
    }
}
