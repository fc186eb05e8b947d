package appcontext;

import android.content.Context;

import com.lantavia.security.BDApplication;

/**
 * Hands the application context to code that has no context of its own; null before the
 * application was created.
 */
public final class ContextProvider {

    public static final ContextProvider INSTANCE = new ContextProvider();

    private ContextProvider() {
    }

    public Context getContext() {
        BDApplication app = BDApplication.instance;
        return app != null ? app.getApplicationContext() : null;
    }
}
