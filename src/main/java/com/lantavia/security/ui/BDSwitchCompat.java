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
    private antitheft2.ConfigureRequester guard;
    private boolean alwaysCheck;
    private int moduleId;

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

    /**
     * A user toggle first goes through the guard (the PIN check of the module), and takes effect
     * only once the guard lets it through.
     */
    public void attachGuard(antitheft2.ConfigureRequester guard, boolean alwaysCheck, int moduleId) {
        this.guard = guard;
        this.alwaysCheck = alwaysCheck;
        this.moduleId = moduleId;
    }

    @Override
    public void toggle() {
        if (guard == null) {
            super.toggle();
        } else {
            guard.dispatch(alwaysCheck, () -> BDSwitchCompat.super.toggle(), moduleId);
        }
    }
}
