/*
 * Holds the Android permissions to read and receive SMS, returned as one shared static array.
 */
package app.sms.scan;

import android.Manifest;

public final class SmsPermissions {
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    public static String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }
}
