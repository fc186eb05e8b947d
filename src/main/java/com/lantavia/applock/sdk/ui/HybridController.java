package com.lantavia.applock.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.biometric.BiometricFragment;

import app.lock.engine.AppLockEngine;
import app.lock.engine.api.LockViewController;

/**
 * The screen-overlay lock (used with biometric unlock): one focusable window over the locked app
 * that tells the engine once its view is attached.
 */
public final class HybridController implements LockViewController {
    private static AppLockEngine engine;
    private static HybridController instance;
    private LockOverlay overlay;

    private HybridController() {
    }

    public static synchronized void setEngine(AppLockEngine appLockEngine) {
        engine = appLockEngine;
    }

    public static synchronized HybridController getInstance() {
        if (instance == null) {
            instance = new HybridController();
        }
        return instance;
    }

    @Override
    public void show(Context context) {
        if (overlay == null) {
            overlay = new LockOverlay(true, false, true, new PasswordLockView(context, engine));
        }
        overlay.show(context);
        context.startActivity(new Intent(context, EmptyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        engine.onViewAttached2();
    }

    @Override
    public void hide(Context context) {
        if (overlay != null) {
            overlay.hide(context);
        }
        if (EmptyActivity.current != null) {
            EmptyActivity.current.finish();
        }
    }

    /** Drops the window and its PIN screen; the next show builds them again. */
    public synchronized void release() {
        overlay = null;
        instance = null;
    }

    /**
     * The app's own screen under the lock, which hosts the biometric prompt; the engine treats it
     * as its own.
     */
    public static class EmptyActivity extends FragmentActivity {
        static EmptyActivity current;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            current = this;
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BiometricFragment()).commit();
            }
        }

        @Override
        protected void onDestroy() {
            if (current == this) {
                current = null;
            }
            super.onDestroy();
        }
    }
}
