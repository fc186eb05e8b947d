package com.lantavia.security.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's switch. Besides the usual SwitchCompat behaviour it can change its state without
 * telling its OnCheckedChangeListener, for state restored from settings rather than set by the
 * user.
 */
public class BDSwitchCompat extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener listener;

    public BDSwitchCompat(Context context) {
        super(context);
    }

    public BDSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BDSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the checked state with the listener detached, so no change callback runs.
     */
    public void setCheckedSilent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
