package com.lantavia.websecurity;

/**
 * URL helpers of web protection.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** True when the URL starts with a scheme, such as "https://". */
    public static boolean hasScheme(String url) {
        return url != null && url.matches("(?s)^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }
}
