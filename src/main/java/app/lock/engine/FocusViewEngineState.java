/*
 * Implements lock strategy type 2, which shows a lock in steps: first an overlay that does not
 * take focus, then 500 ms later an overlay that does take focus, and 300 ms after that the first
 * overlay is hidden. Both overlays share one PasswordLockView. The steps are chained through
 * delayed engine events, so hiding the views also cancels queued events, which stops a
 * half-finished sequence from showing an overlay again. The state and the protected and pending
 * packages are kept in the owning AppLockEngine.
 */
package app.lock.engine;

import android.content.Context;

import com.bd.android.shared.AppLog;
import com.lantavia.applock.sdk.ui.LockOverlay;
import com.lantavia.applock.sdk.ui.PasswordLockView;

import app.antitheft.AntitheftSettings;
import app.antitheft.AntitheftUtils;
import app.lock.engine.api.EngineStrategy;
import app.lock.engine.api.LockViewController;

/**
 * Engine behaviour when using FocusView <br>
 * It uses 2 screen overlays sharing the same password lock view:
 * the non focus overlay is displayed first, then the focus overlay is displayed
 * and the non focus overlay is hidden
 */
class FocusViewEngineState implements EngineStrategy {
    private static final String logTag = "al-engine-" + FocusViewEngineState.class.getSimpleName();
    private AppLockEngine owner;
    private Context appContext;

    private final PasswordLockView lockView;
    private LockViewController noFocusView;
    private LockViewController focusView;

    FocusViewEngineState(Context context, AppLockEngine engine) {
        appContext = context.getApplicationContext();
        owner = engine;
        // The strategy starts in NOT_SHOWN each time it is created, including after a strategy
        // switch.
        owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
        lockView = new PasswordLockView(context, owner);
        noFocusView = new LockOverlay(false, false, false, lockView);
        focusView = new LockOverlay(true, false, true, lockView);
    }

    private void hideViews() {
        noFocusView.hide(appContext);
        focusView.hide(appContext);
        // Cancels queued MOVE_TO_FOCUS_VIEW and HIDE_NO_FOCUS_VIEW steps, so an overlay is not
        // shown again after hiding.
        owner.cancelPendingEvents();
    }

    /**
     * Releases all the resources
     */
    @Override
    public void reset() {
        noFocusView.hide(appContext); //hide lock
        focusView.hide(appContext);//hide lock
        owner.cancelPendingEvents(); // clear all pending events
        owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
        AppLog.v(logTag, "Resetting state, NOT_SHOWN");
    }

    @Override
    public void destroy() {
        reset();
    }

    /**
     * How the strategy behaves when current state is NOT_SHOWN
     */
    @Override
    public void onNotShownEvent(EngineEvent event) {
        // decide how to act depending on event type
        switch (event.type) {
            case NOT_LOCKED_PACKAGE_FOREGROUND:
                // A non-locked app in front clears the pending and protected packages, so
                // returning to an unlocked app locks it again unless recentlyUnlocked covers it.
                owner.rememberRecentUnlock();
                break;

            case LOCKED_PACKAGE_FOREGROUND:
            case REDRAW_SCREEN:
                // REDRAW_SCREEN comes from reloadLockState; only LOCKED_PACKAGE_FOREGROUND clears
                // the previous packages first, while a redraw keeps them.
                if (owner.shouldShowLock(event)) {
                    if (event.type == EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND) {
                        owner.rememberRecentUnlock();
                    }

                    owner.setProtectedPackage(event.packageName);
                    // show the non focus view first, the focus view follows after a delay
                    lockView.reset();
                    noFocusView.show(appContext);
                    // Timeline: the no-focus overlay appears at t, the focus overlay at t+500 ms,
                    // and the no-focus overlay is hidden at t+800 ms.
                    owner.sendEventDelayed(EngineEvent.EventType.MOVE_TO_FOCUS_VIEW, null, 500);
                    owner.setState(AppLockEngine.EngineState.VISIBLE);
                    AppLog.v(logTag, "Locked package on fground, moving from NOT_SHOWN to VISIBLE");
                }
                break;
        }

    }

    /**
     * How the engine behaves when current state is SMART_UNLOCK
     */
    @Override
    public void onSmartUnlockEvent(EngineEvent event) {
        switch (event.type) {
            case LOCKED_PACKAGE_FOREGROUND: {
                // isCurrentProtected compares the protected package with the foreground package
                // the handler has just set from this event.
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                if (!owner.isCurrentProtected()) {
                    // forward the event to be handled in NOT_SHOWN state
                    owner.rememberRecentUnlock();
                    // Resent to the end of the queue, where the state is now NOT_SHOWN, so
                    // onNotShownEvent decides whether to lock this package.
                    AppLockEngine.sendEvent(event.type, event.packageName);
                    AppLog.v(logTag, "Foreground app is not current protected, forwarding event");
                }

                AppLog.v(logTag, "Locked app in foreground, moving to NOT_SHOWN");
            }
            break;
            case NOT_LOCKED_PACKAGE_FOREGROUND:
                // When this app's own process is in front, as judged by isAppLockProcess, the
                // SMART_UNLOCK state is kept.
                if (!owner.isAppLockProcess()) {
                    owner.rememberRecentUnlock();

                    AppLog.v(logTag, "Foreground app is not locked, not applock, moving to NOT_SHOWN");
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                }
                break;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * How the strategy behaves when current state is VISIBLE
     */
    @Override
    public void onVisibleEvent(EngineEvent event) {
        // decide how to act depending on event type
        switch (event.type) {
            case SUCCESSFUL_UNLOCK:
                // Marking the protected package as pending makes shouldShowLock ignore its next
                // foreground event.
                owner.setPendingPackage(owner.getProtectedPackage());
                hideViews();
                // When the night reminder applies, the Wi-Fi use is recorded and the state is left
                // at VISIBLE, with the views already hidden.
                if (AntitheftUtils.shouldShowNightReminder(appContext)) {
                    AntitheftSettings.getInstance().recordCurrentWifiUse();
                } else {
                    owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                    AppLog.v(logTag, "Succesfull unlock, going to NOT_SHOWN");
                }
                break;

            case NOT_LOCKED_PACKAGE_FOREGROUND:
                hideViews();
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                AppLog.v(logTag, "Not locked package foreground, going to NOT_SHOWN");
                break;

            case LOCKED_PACKAGE_FOREGROUND:
                hideViews();
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                // Every locked package, the protected one included, is judged again from NOT_SHOWN
                // after the views are hidden.
                AppLockEngine.sendEvent(event.type, event.packageName);
                AppLog.v(logTag, "Locked package foreground,goind to NOT_SHOWN and resending event");
                break;

            case MOVE_TO_FOCUS_VIEW:
                // Arrives 500 ms after the no-focus overlay was shown; that overlay is hidden 300
                // ms later.
                focusView.show(appContext);
                owner.sendEventDelayed(EngineEvent.EventType.HIDE_NO_FOCUS_VIEW, null, 300);
                AppLog.v(logTag, "Displaying focus view");
                break;

            case CONFIG_CHANGED:
                // Redrawn only when the foreground app is the protected one; unlike the first
                // showing, lockView.reset is not called here.
                if (owner.isCurrentProtected()) {
                    hideViews();
                    noFocusView.show(appContext);
                    owner.sendEventDelayed(EngineEvent.EventType.MOVE_TO_FOCUS_VIEW, null, 500);
                    AppLog.v(logTag, "Redrawing screen");
                }
                break;

            case HIDE_NO_FOCUS_VIEW:
                noFocusView.hide(appContext);
                AppLog.v(logTag, "Hiding no focus view");
                break;

            case HIDE_SCREEN:
                hideViews();
                owner.setState(AppLockEngine.EngineState.NOT_SHOWN);
                AppLog.v(logTag, "Hide screen request, going to NOT_SHOWN");
                break;

        }

    }
}
