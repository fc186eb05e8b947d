package com.lantavia.applock.sdk.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ssd.android.vipre.R;

import app.lock.engine.api.LockViewController;
import lockscreen.LockContainer;

/**
 * A window drawn over the other apps that holds the PIN screen. A focusable window takes the key
 * input; the active one also takes the biometric unlock.
 */
public class LockOverlay implements LockViewController, LockContainer {
    private final boolean focusable;
    private final boolean fullscreen;
    private final boolean active;
    private final PasswordLockView lockView;
    private View contentView;

    public LockOverlay(boolean focusable, boolean fullscreen, boolean active, PasswordLockView lockView) {
        this.focusable = focusable;
        this.fullscreen = fullscreen;
        this.active = active;
        this.lockView = lockView;
    }

    @Override
    public void show(Context context) {
        if (contentView != null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.applock_lock_screen, null);
        contentView.setFocusableInTouchMode(focusable);
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | (focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                | (fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
        windowManager(context).addView(contentView, params);
        lockView.attach(this);
        if (focusable) {
            contentView.requestFocus();
        }
    }

    @Override
    public void hide(Context context) {
        if (contentView == null) {
            return;
        }
        lockView.detach(this);
        windowManager(context).removeView(contentView);
        contentView = null;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
