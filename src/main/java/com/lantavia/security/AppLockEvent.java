package com.lantavia.security;

import com.bd.android.shared.SharedUtils2;

/**
 * The app PIN's state towards the account: "locked" is the synced flag that
 * {@link SharedUtils2#isLocked()} reads (true = the PIN was sent to the account).
 */
public final class AppLockEvent {

    private AppLockEvent() {
    }

    /**
     * With false, the next PIN upload sends the PIN again.
     */
    public static void setLocked(boolean locked) {
        SharedUtils2.setAppLockEnabled(locked);
    }

    /**
     * Drops the app PIN of the account that logged out, with any upload of it still queued.
     */
    public static void reset() {
        SharedUtils2.resetAppPin(BDApplication.instance);
    }
}
