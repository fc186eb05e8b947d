package vpn;

import android.content.Context;
import android.os.UserManager;

/**
 * Tells whether the user of this device may not set up a VPN (a device or profile policy forbids
 * it). Without a context nothing can be checked, so the VPN counts as restricted.
 */
public final class VpnRestrictions {

    private VpnRestrictions() {
    }

    public static boolean isRestricted(Context context) {
        if (context == null) {
            return true;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }
}
