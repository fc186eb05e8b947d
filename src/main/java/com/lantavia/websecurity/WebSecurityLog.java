package com.lantavia.websecurity;

/**
 * Log tag of web protection.
 */
public final class WebSecurityLog {
    private WebSecurityLog() {
    }

    public static String getTag() {
        return "WebSecurity";
    }
}
