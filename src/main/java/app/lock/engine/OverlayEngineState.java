package app.lock.engine;

import android.content.Context;

import com.bd.android.shared.AppLog;
import com.lantavia.applock.sdk.ui.HybridController;
import com.lantavia.applock.sdk.ui.PasswordLockView;

import app.antitheft.AntitheftSettings;
import app.antitheft.AntitheftUtils;
import app.lock.engine.api.EngineStrategy;
import app.lock.engine.api.LockViewController;

/**
 * Engine behaviour when using Screen Overlay <br>
 * It displays the password lock through the {@link HybridController} view
 */
public class OverlayEngineState implements EngineStrategy {
    private static final String logTag = "al-engine-" + OverlayEngineState.class.getSimpleName();
    private Context appContext;
    private AppLockEngine owner;
    /**
     * True from controller.show until VIEW_ATTACHED. A non-locked foreground inside that window
     * sets pendingHide.
     */
    private boolean lockShown;
    private LockViewController controller;
    private PasswordLockView lockView;
    /**
     * Set when the lock must go away before its view is attached. The next VIEW_ATTACHED then
     * hides it instead of moving to VISIBLE.
     */
    private boolean pendingHide;

    OverlayEngineState(Context context, AppLockEngine engine) {
        appContext = context.getApplicationContext();
        owner = engine;
        owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
        lockShown = false;
        pendingHide = false;
        HybridController.setEngine(owner);
        controller = HybridController.getInstance();
        lockView = new PasswordLockView(context, owner);
    }

    private void hideLockView() {
        controller.hide(appContext);
        // Cancelling also drops a delayed HIDE_SCREEN and any package events still queued.
        owner.cancelPendingEvents();
    }

    /**
     * Releases all the resources
     */
    @Override
    public void reset() {
        controller.hide(appContext); //hide lock
        owner.cancelPendingEvents(); // clear all pending events
        owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
    }

    @Override
    public void destroy() {
        reset();
        // Also releases the shared controller, which reset leaves held.
        HybridController.getInstance().release();
    }


    /**
     * How the engine behaves when current state is NOT_SHOWN
     */
    @Override
    public void onNotShownEvent(EngineEvent event) {
        // decide how to act depending on event type
        switch (event.type) {
            // move to VISIBLE state if view is attached
            case VIEW_ATTACHED:
                // The state moves to VISIBLE only once the view is attached, not when show is
                // called.
                if (!pendingHide) {
                    owner.setState(AppLockEngine.EngineState.VISIBLE);
                    AppLog.v(logTag, "View attached, Moving from NOT_SHOWN to VISIBLE");
                } else {
                    hideLockView();
                    owner.rememberRecentUnlock();
                    pendingHide = false;
                }
                lockShown = false;
                break;
            case NOT_LOCKED_PACKAGE_FOREGROUND:
                if (!owner.isAppLockProcess()) {
                    owner.rememberRecentUnlock();
                    if (lockShown) {
                        // we just showed lock and we need to hide it asap
                        AppLog.v(logTag, "NOT_LOCKED_PACKAGE_FOREGROUND before attaching view...");
                        pendingHide = true;
                    }
                }
                break;
            case LOCKED_PACKAGE_FOREGROUND:
            case REDRAW_SCREEN:
                if (owner.shouldShowLock(event)) {
                    // protect package
                    if (event.type == EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND) {
                        AppLog.v(logTag, "Locked package foreground, drawing lockscreen...");
                        // Records the previously unlocked package and clears pending and protected
                        // before the new one is set. REDRAW_SCREEN skips this step and keeps the
                        // pending package.
                        owner.rememberRecentUnlock();

                    }
                    owner.setProtectedPackage(event.packageName);
                    lockView.reset();
                    controller.show(appContext);
                    // The state stays NOT_SHOWN here until VIEW_ATTACHED arrives.
                    lockShown = true;
                    pendingHide = false;
                }
        }
    }

    /**
     * How the engine behaves when current state is SMART_UNLOCK
     */
    @Override
    public void onSmartUnlockEvent(EngineEvent event) {
        switch (event.type) {
            case LOCKED_PACKAGE_FOREGROUND: {
                // The state changes first so that the forwarded event is handled by
                // onNotShownEvent.
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                // Returning to the package already protected causes no new lock.
                if (!owner.isCurrentProtected()) {
                    owner.rememberRecentUnlock();
                    // forward the event to be handled in NOT_SHOWN state
                    AppLockEngine.sendEvent(event.type, event.packageName);
                    AppLog.v(logTag, "Foreground app is not current protected, forwarding event");
                }
                AppLog.v(logTag, "Locked app in foreground, moving to NOT_SHOWN");
            }
            break;

            case NOT_LOCKED_PACKAGE_FOREGROUND:
                if (!owner.isAppLockProcess()) {
                    AppLog.v(logTag, "Foreground app is not locked, not applock, moving to NOT_SHOWN");
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                    owner.rememberRecentUnlock();
                }
                break;
        }
    }

    /**
     * How the engine behaves when current state is VISIBLE
     */
    @Override
    public void onVisibleEvent(EngineEvent event) {
        // decide how to act depending on event type
        switch (event.type) {
            case SUCCESSFUL_UNLOCK:
                // The unlocked package becomes pending, so shouldShowLock skips it when it comes
                // back to the foreground.
                owner.setPendingPackage(owner.getProtectedPackage());
                hideLockView();
                // When the reminder is due, the state stays VISIBLE.
                if (AntitheftUtils.shouldShowNightReminder(appContext)) {
                    AntitheftSettings.getInstance().recordCurrentWifiUse();
                } else {
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                    AppLog.v(logTag, "Unlock on VISIBLE, moving to NOT_SHOWN");
                }
                break;

            // another locked package came to foreground while the lock is visible
            case LOCKED_PACKAGE_FOREGROUND:
                // The same protected package coming back is ignored and the lock stays shown.
                if (!owner.isCurrentProtected()) {
                    // hide lock, go to NOT_SHOWN and forward event
                    hideLockView();
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                    // Sent after hideLockView cleared the queue, so it is not dropped. It is then
                    // handled in NOT_SHOWN.
                    AppLockEngine.sendEvent(event.type, event.packageName);
                    AppLog.v(logTag, "Locked package foreground, Moving from VISIBLE to NOT_SHOWN and resending event");
                }
                break;

            // lockscreen will be hidden
            case NOT_LOCKED_PACKAGE_FOREGROUND:
                if (!owner.isAppLockProcess()) {
                    hideLockView(); // go back to NOT_SHOWN and hide views
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                    AppLog.v(logTag, "Not locked package foreground, Moving from VISIBLE to NOT_SHOWN");
                }
                break;

            // hide screen view and move to NOT_SHOWN state
            case HIDE_SCREEN:
                hideLockView();
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                AppLog.v(logTag, "Hide screen req, Moving from VISIBLE to NOT_SHOWN");
                break;

            default:
                break;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

}
