/*
 * Process-wide exception sink, created lazily as a singleton that registers itself with the Log2
 * instance when built. report() sends an exception through onError(), which drops nulls and one
 * known package-lookup failure and forwards the rest to the handler set with setErrorHandler() or
 * setGlobalErrorHandler(). Until a handler is set, reported exceptions are dropped.
 */
package error.reporting;

import android.content.pm.PackageManager;
import logging.Log2;

public class ExceptionReporter implements ExceptionCallback {
    private static ExceptionReporter instance;

    private final Log2 helper;
    /**
     * Value returned when this reporter registered itself with the logging helper.
     */
    private final String registrationId;
    private ExceptionHandler handler = null;

    private ExceptionReporter(Log2 helper) {
        this.helper = helper;
        this.registrationId = helper.register(this);
    }

    /**
     * synchronized so that concurrent first calls build and register only one instance.
     */
    public static synchronized ExceptionReporter getInstance() {
        if (instance == null)
            instance = new ExceptionReporter(Log2.getInstance());
        return instance;
    }

    @Override
    public void onError(Exception e) {
        if (e == null) {
            return;
        }
        // A package-lookup failure is dropped only when its message names that particular library
        // package; any other lookup failure is forwarded.
        if (e instanceof PackageManager.NameNotFoundException) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("com.google.android.trichromelibrary")) {
                return;
            }
        }
        // With no handler set, the exception is dropped.
        if (handler != null) {
            handler.onError(e);
        }
    }

    public static void report(Exception e) {
        getInstance().onError(e);
    }

    public static void setGlobalErrorHandler(ExceptionHandler handler) {
        getInstance().setErrorHandler(handler);
    }

    public void setErrorHandler(ExceptionHandler handler) {
        this.handler = handler;
    }
}
