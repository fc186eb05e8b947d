// Stand-in for the connect sign-in SDK's LoginUtils (the signed-in user's data). There is no
// sign-in service here, so no user is ever logged in and there is no user data.
package com.bd.android.connect.login;

import java.util.UUID;

public final class LoginUtils {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static volatile String token;

    private LoginUtils() {
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static String getName() {
        return null;
    }

    public static String getEmail() {
        return null;
    }

    public static String getUserEmail() {
        return null;
    }

    public static String getProfileIconUrl() {
        return null;
    }

    /** User id of the signed-in account. */
    public static String getUserId() {
        return null;
    }

    /** Numeric id of the signed-in account. */
    public static int getAccountId() {
        return 0;
    }

    /**
     * Connect session token; nobody signs in here, so there is none unless a test's own call
     * (setToken) gives one to reach the parts behind sign-in.
     */
    public static String getToken() {
        return token;
    }

    public static void setToken(String sessionToken) {
        token = sessionToken;
    }

    /** Id of this device for the connect servers; made once per process. */
    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
