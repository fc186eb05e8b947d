package logutils;

import logging.Log2;

/**
 * Log tag helper of the scan code; gives the same tags as Log2.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static String getTag(Class<?> cls) {
        return Log2.getTag(cls);
    }
}
