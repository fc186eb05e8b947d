package com.lantavia.security.material;

import androidx.fragment.app.Fragment;

/**
 * A dashboard card whose coming into view is tracked (see {@link VisibilityListener}) until the
 * user dismisses it.
 */
public interface AppLockEvent {

    boolean isDismissed();

    /**
     * True when the card was dismissed; fragments that are no such card count as dismissed.
     */
    static boolean getDismiss(Fragment card) {
        return !(card instanceof AppLockEvent) || ((AppLockEvent) card).isDismissed();
    }
}
