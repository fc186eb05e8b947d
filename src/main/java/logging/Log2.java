package logging;

import android.util.Log;

import error.reporting.ExceptionCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logging helper of the behaviour-monitoring code: builds log tags from classes, writes to
 * android.util.Log, and keeps the exception callbacks that register with it.
 */
public final class Log2 {
    private static final String PREFIX = "LMB.";
    /** Log tags longer than this are rejected by older Android versions. */
    private static final int MAX_TAG_LENGTH = 23;

    private static volatile Log2 instance;

    private final Map<String, ExceptionCallback> callbacks = new ConcurrentHashMap<>();

    private Log2() {
    }

    public static Log2 getInstance() {
        if (instance == null) {
            synchronized (Log2.class) {
                if (instance == null) {
                    instance = new Log2();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the callback and returns the id it is registered under.
     */
    public String register(ExceptionCallback callback) {
        String id = UUID.randomUUID().toString();
        callbacks.put(id, callback);
        return id;
    }

    // Tag builders: every spelling the callers use gives the same tag.

    public static String getTag(Class<?> cls) {
        String tag = PREFIX + cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static String tag(Class<?> cls) {
        return getTag(cls);
    }

    public static String tagFor(Class<?> cls) {
        return getTag(cls);
    }

    public static String tagOf(Class<?> cls) {
        return getTag(cls);
    }

    public static String createTag(Class<?> cls) {
        return getTag(cls);
    }

    public static String makeTag(Class<?> cls) {
        return getTag(cls);
    }

    public static String i(Class<?> cls) {
        return getTag(cls);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
