package com.lantavia.applock.sdk.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The PIN screen's keypad: each key is sent to the key listener as the key it shows (a digit), the
 * other key as delete.
 */
public class AppLockEvent {
    private final View keypad;

    public AppLockEvent(View keypad, View.OnKeyListener listener) {
        this.keypad = keypad;
        bind(keypad, listener);
    }

    private static void bind(View view, View.OnKeyListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), listener);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            int keyCode = text.length() == 1 && Character.isDigit(text.charAt(0))
                    ? KeyEvent.KEYCODE_0 + (text.charAt(0) - '0') : KeyEvent.KEYCODE_DEL;
            view.setOnClickListener(v -> listener.onKey(v, keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        }
    }

    public void setEnabled(Boolean enabled) {
        setEnabled(keypad, Boolean.TRUE.equals(enabled));
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
