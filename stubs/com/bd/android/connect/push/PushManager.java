// Stand-in for the connect push SDK's PushManager (the app calls its obfuscated names d, i and f).
// There is no push service here: a registration always fails and reports so to its listener.
package com.bd.android.connect.push;

import android.content.Context;

import com.bd.android.shared.NotInitializedException;

import app.push.PushListener;

public final class PushManager {
    private static PushManager instance;

    private final Context context;
    private String dispatchMeta;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Initializes the push SDK. */
    public static synchronized void d(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
    }

    public static synchronized PushManager getInstance() throws NotInitializedException {
        if (instance == null) {
            throw new NotInitializedException("PushManager is not initialized");
        }
        return instance;
    }

    /** Sets the dispatch meta sent with the next registration. */
    public void i(String dispatchMeta) {
        this.dispatchMeta = dispatchMeta;
    }

    /** Registers for push; without a push service the listener is told it failed. */
    public void f(String senderId, String token, String appId, String type, String extra, PushListener listener) {
        if (listener != null) {
            listener.onFailure(null, "push service unavailable");
        }
    }
}
