/*
 * Keeps one process-wide holder around an AppContext, built on the first getInstance call and
 * returned unchanged afterwards. Its handle method completes the given request and returns null.
 */
package app.lambada;

import java.util.Objects;

import com.lantavia.lambada.shared.context.AppContext;

import request.Request;
import logging.Log2;

public class AppContextHolder {
    private static AppContextHolder instance;
    private final AppContext context;
    private static final String logTag;

    private AppContextHolder(AppContext context) {
        Objects.requireNonNull(context);
        this.context = context;
    }

    /**
     * Only the first call's context is kept, and later arguments are ignored. A null context on
     * that first call throws NullPointerException and leaves instance null, so the next call tries
     * again.
     */
    public static synchronized AppContextHolder getInstance(AppContext context) {
        if (instance == null) {
            instance = new AppContextHolder(context);
        }

        return instance;
    }

    public DefaultTimeouts handle(Request request) {
        request.complete();
        return null;
    }


    static {
        logTag = Log2.tag(AppContextHolder.class);
    }
}
