/*
 * Turns foreground-package changes, system broadcasts and lock-view callbacks into EngineEvent
 * messages on one main-looper Handler, and passes each message to the current strategy according
 * to the engine state. The strategy, chosen by selectEngine, calls back into this class to check
 * shouldShowLock, change the state, record the protected and pending packages, and post delayed or
 * front-of-queue events. Every event message uses what code 8, so cancelPendingEvents drops them
 * while posted runnables such as selectEngine and reloadLockState stay queued. The protected and
 * pending packages are mirrored into AntitheftSettings so reloadLockState can restore them.
 */
package app.lock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.applock.sdk.ui.HybridController;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.antitheft.AntitheftSettings;
import app.antitheft.BiometricHelper;
import app.antitheft.ExpiringSet;
import app.antitheft.LockedPackageRegistry;
import app.antitheft.TrustedWifiManager;
import app.command.RelockPolicy;
import app.lock.aggregator.EventAggregator;
import app.lock.engine.api.EngineStrategy;
import app.lock.engine.api.ForegroundPackageListener;

/**
 * AppLock engine
 * It embeds all the logic needed to take decisions for the lock strategy based on incoming event
 * It holds the main state of the engine
 */
public class AppLockEngine implements ForegroundPackageListener {
    private static final String className = AppLockEngine.class.getSimpleName();
    private static final String logTag = "al-engine-" + className;
    /**
     * Lifetime given to recentlyUnlocked: 30 s, that is 30 000 ms.
     */
    private static final long sessionTimeoutMs = TimeUnit.SECONDS.toMillis(30L);
    /**
     * Static so that the static sendEvent can reach it; each new instance replaces it, and
     * dispose2 sets it to null.
     */
    private static Handler handler;
    private String foregroundPackage;
    private Context appContext;
    private EventAggregator aggregator;
    private boolean restarted;
    private EngineState state;
    private EngineStrategy engine;
    /**
     * Persisted under the "state" key and read back, with a default of true, in the constructor;
     * screen-on, user-present and screen-off events are acted on only while it is true.
     */
    private boolean userForeground;
    /**
     * Set on SCREEN_ON and cleared as soon as checkStartAggregator has rescheduled the
     * aggregator's pending package and started it.
     */
    private boolean pendingForegroundUpdate = false;
    private SharedPreferences prefs;
    /**
     * Package the lock is currently shown for; pendingPackage is the package just unlocked, whose
     * next foreground event shouldShowLock ignores.
     */
    private String protectedPackage;
    private String pendingPackage;
    private Set<String> recentlyUnlocked;
    public static long lastUnlockTime = 0;

    /**
     * Mirror of SharedUtils feature 2048, read at construction and refreshed by statusListener;
     * shouldShowLock refuses every lock while it is false.
     */
    private boolean engineEnabled;

    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                    AppLockEngine.this.onConfigurationChanged();
                }

            }
        }
    };

    SharedUtils.Listener statusListener =
            new SharedUtils.Listener() {
                public void onResult(int statusCode) {
                    // Only status codes -204 and 200 trigger a re-read of the feature flag; any
                    // other result leaves engineEnabled unchanged.
                    if (statusCode == -204 || statusCode == 200) {
                        engineEnabled = SharedUtils.getInstance().isFeatureEnabled(2048);
                    }

                }
            };

    public AppLockEngine(Context context) {
        appContext = context.getApplicationContext();
        engineEnabled = SharedUtils.getInstance().isFeatureEnabled(2048);
        SharedUtils.getInstance().registerListener(statusListener);

        prefs = context.getSharedPreferences("userstate.xml", Context.MODE_PRIVATE);
        IntentFilter configFilter = null;
        userForeground = prefs.getBoolean("state", true);

        aggregator = new EventAggregator(context, this);
        recentlyUnlocked = new ExpiringSet<>(sessionTimeoutMs);

        state = EngineState.NOT_SHOWN;

        // Messages are processed one at a time on the main looper, so a state change made by a
        // strategy is seen by the next message. Until selectEngine has run, engine is null and
        // messages are dropped.
        handler = new Handler(appContext.getMainLooper()) {
            public void handleMessage(Message mess) {
                if (engine != null) {
                    EngineEvent event = (EngineEvent) mess.obj;
                    AppLog.v(logTag, "Processing event : " + event.type.name() + (event.packageName != null ? " with pack : " + event.packageName : "") + " on state " + state.name() + "...");

                    // update package name
                    if (event.type == EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND || event.type == EngineEvent.EventType.NOT_LOCKED_PACKAGE_FOREGROUND) {
                        // Recorded before dispatch so that isCurrentProtected and
                        // isAppLockProcess, called inside the strategy, compare against the
                        // package this event is about.
                        foregroundPackage = event.packageName;
                    }

                    // distribute event
                    switch (state) {
                        case NOT_SHOWN:
                            engine.onNotShownEvent(event);
                            break;
                        case VISIBLE:
                            engine.onVisibleEvent(event);
                            break;
                        case SMART_UNLOCK:
                            engine.onSmartUnlockEvent(event);
                            break;
                    }
                }
            }
        };

        // initialize engine
        scheduleEngineUpdate();

        configFilter = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");
        appContext.registerReceiver(configReceiver, configFilter);

        logEvent("AppLockEngine initialized", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            logEvent("SecurityPatch=" + Build.VERSION.SECURITY_PATCH, false);
        }

    }

    private void logEvent(String message, boolean toast) {
        if (AntitheftSettings.getInstance().getListener() != null) {
            // A true flag reports the message as an exception instead of a log line; dispose2
            // passes true when disposal happens with the lock visible.
            if (toast) {
                AntitheftSettings.getInstance().getListener().reportException(new Exception(message));
            } else {
                AntitheftSettings.getInstance().getListener().log(message);
            }
        }
    }

    private void checkStartAggregator() {
        // Does nothing unless SCREEN_ON set the flag; the aggregator's pending package, if any, is
        // rescheduled before the aggregator starts.
        if (pendingForegroundUpdate) {
            AppLog.v(className, "checkStartAggregator foreground package update");
            String pending = aggregator.getPending();
            if (pending != null) {
                aggregator.schedule(pending);
            }
            aggregator.start();
            pendingForegroundUpdate = false;
        }
    }

    /**
     * Sends an event to the strategy
     *
     * @param type - event type
     */
    static void sendEvent(EngineEvent.EventType type, String packageName) {
        // What code 8 is shared by every engine event and is the code cancelPendingEvents removes.
        Message message = handler.obtainMessage(8, new EngineEvent(type, packageName));
        handler.sendMessage(message);
    }

    private void reloadLockState() {
        // Restores the packages persisted by setProtectedPackage and setPendingPackage. A package
        // that was protected but never unlocked gets its lock redrawn ahead of any queued event;
        // for example, protected "a" with pending null sends REDRAW_SCREEN for "a".
        state = EngineState.NOT_SHOWN;
        protectedPackage = AntitheftSettings.getInstance().getLastProtectedPack();
        pendingPackage = AntitheftSettings.getInstance().getLastUnlockedPack();

        if (protectedPackage != null && pendingPackage == null)
            sendEventAtFront(EngineEvent.EventType.REDRAW_SCREEN, protectedPackage);

    }

    private void selectEngine() {
        // 1 = screen overlay strategy, 2 = focus view strategy
        int type = BiometricHelper.shouldUseBiometrics(appContext) ? 1 : 2;

        // do nothing if strategy is already set
        if (engine != null && engine.getType() == type) {
            return;
        }

        // Switching strategy carries nothing over: the foreground and protected packages are
        // cleared, the old strategy hides its views and cancels queued events, and the new
        // strategy's constructor sets the state to NOT_SHOWN.
        foregroundPackage = null;
        protectedPackage = null;

        if (engine != null) {
            engine.reset();
        }

        switch (type) {
            case 1:
                engine = new OverlayEngineState(appContext, this);
                break;
            case 2:
                engine = new FocusViewEngineState(appContext, this);

                break;
        }
    }

    public static void onSuccessfulUnlock2() {
        // Elapsed-realtime stamp that shouldShowLock reads to ignore lock requests for the next
        // 500 ms.
        lastUnlockTime = SystemClock.elapsedRealtime();
        AppLog.v(logTag, "onSuccessfulUnlock()");
        sendEvent(EngineEvent.EventType.SUCCESSFUL_UNLOCK, null);
    }

    public void clearUnlockState() {
        // Zeroing the stamp ends the 500 ms guard; the strategy reset below then hides the lock
        // and returns the state to NOT_SHOWN.
        lastUnlockTime = 0;
        onCancelLockScreen2(0);
        setProtectedPackage(null);
        setPendingPackage(null);
        cancelPendingEvents();
        engine.reset();
    }

    void setProtectedPackage(String protectedPackage) {
        this.protectedPackage = protectedPackage;
        // Persisted so that reloadLockState can restore it.
        AntitheftSettings.getInstance().setLastProtectedPack(protectedPackage);
    }

    public void setPendingPackage(String pendingPackage) {
        this.pendingPackage = pendingPackage;
        // Persisted as the last unlocked package; while it is set, shouldShowLock skips a
        // LOCKED_PACKAGE_FOREGROUND event for this package.
        AntitheftSettings.getInstance().setLastUnlockedPack(this.pendingPackage);
    }

    @Override
    public void onForegroundPackageChanged2(String pack) {
        AppLog.v(logTag, "onForegroundPackageChanged() : " + pack);

        // The local broadcast is sent unless this setting is on; the lock classification below
        // runs either way.
        if (!AntitheftSettings.getInstance().isUnsupportedBrowserNotifDisabled()) {
            Intent intent = new Intent("com.lantavia.applock.sdk.ACTION_FGND_PKG_CHANGED");
            intent.putExtra("EXTRA_PKG_NAME", pack);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
        // The package is classified here, on the caller's thread; the strategy receives the result
        // later, on the handler.
        if (LockedPackageRegistry.getInstance().isLocked(pack)) {
            sendEvent(EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND, pack);
        } else {
            sendEvent(EngineEvent.EventType.NOT_LOCKED_PACKAGE_FOREGROUND, pack);
        }
    }

    /**
     * Checks if AppLock should be shown depending on current state
     *
     * @param event - event received by the engine
     * @return - if AppLock should be displayed
     */
    boolean shouldShowLock(EngineEvent event) {
        // NEVER display LOCK if engine is disabled
        if (!engineEnabled) return false;

        if (!SharedUtils2.isActivated()) return false;

        // ignore lock requests for a short period of time after unlocking
        if ((SystemClock.elapsedRealtime() - lastUnlockTime) < 500) {
            return false;
        }

        // lock cannot be drawn without the overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            return false;
        }

        // do not display lock on resume if app is the one that was just unlocked
        if (event.type == EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND
                && pendingPackage != null
                && pendingPackage.equals(event.packageName)) {
            return false;
        }

        // skip packages unlocked recently when the relock policy is brief exit
        if (event.type == EngineEvent.EventType.LOCKED_PACKAGE_FOREGROUND
                && TrustedWifiManager.getInstance().getRelockPolicy() == RelockPolicy.BRIEF_EXIT
                && recentlyUnlocked.contains(event.packageName)) {
            return false;
        }
        return true;
    }

    public void dispose2() {
        AppLog.v(logTag, "dispose() : ");
        // Logged as a reported exception when disposal happens while the state is VISIBLE.
        logEvent("AppLockEngine disposed with state: " + state.name(), EngineState.VISIBLE == state);
        // Saved so that the next instance starts with the same user-foreground value.
        prefs.edit().putBoolean("state", userForeground).apply();
        SharedUtils.getInstance().unregisterListener(statusListener);

        aggregator.stop();
        // Queued events and posted runnables are dropped before the strategy is destroyed; once
        // the fields below are nulled, no event or schedule method may be called on this engine.
        handler.removeCallbacksAndMessages(null);
        appContext.unregisterReceiver(configReceiver);
        engine.destroy();

        handler = null;
        aggregator = null;
        engine = null;
        prefs = null;
    }

    void sendEventDelayed(EngineEvent.EventType type, String packageName, long time) {
        Message message = handler.obtainMessage(8, new EngineEvent(type, packageName));
        handler.sendMessageDelayed(message, time);
    }

    void sendEventAtFront(EngineEvent.EventType type, String packageName) {
        Message message = handler.obtainMessage(8, new EngineEvent(type, packageName));
        handler.sendMessageAtFrontOfQueue(message);
    }

    boolean isAppLockProcess() {
        // True when the foreground entry starts with this app's package name and either has no ":"
        // or ends with the HybridController.EmptyActivity class name; for package "p", "p" matches
        // and "p:svc" does not.
        return foregroundPackage != null && appContext != null
                && foregroundPackage.startsWith(appContext.getPackageName())
                && (!foregroundPackage.contains(":")
                || foregroundPackage.endsWith(HybridController.EmptyActivity.class.getName()));
    }

    public void onSystemEvent(String action) {
        // User switches persist userForeground and start or stop the aggregator; the screen and
        // unlock branches below act only while the user is in the foreground.
        if ("android.intent.action.USER_FOREGROUND".equals(action)) {
            userForeground = true;
            prefs.edit().putBoolean("state", userForeground).apply();
            aggregator.start();
        } else if ("android.intent.action.USER_BACKGROUND".equals(action)) {
            userForeground = false;
            prefs.edit().putBoolean("state", userForeground).apply();
            aggregator.stop();
        } else if ("android.intent.action.SCREEN_ON".equals(action) && userForeground) {
            pendingForegroundUpdate = true;
            checkStartAggregator();
        } else if ("android.intent.action.USER_PRESENT".equals(action) && userForeground) {
            checkStartAggregator();
        } else if ("android.intent.action.SCREEN_OFF".equals(action) && userForeground) {
            // Screen off drops any unlock state, so the next locked foreground event goes through
            // shouldShowLock again.
            clearUnlockState();
            aggregator.stop();
        } else if ("restart".equals(action) && !restarted) {
            scheduleLockReload();
            aggregator.start();
            restarted = true;
        } else if ("android.intent.action.TIME_SET".equals(action) || "android.intent.action.ACTION_TIME_CHANGED".equals(action)) {
            clearUnlockState();
            aggregator.start();
        } else if ("update_state_processor".equals(action)) {
            scheduleEngineUpdate();
        }
    }

    /**
     * Hides lockscreen
     */
    public void onCancelLockScreen2(long delay) {
        AppLog.v(logTag, "onCancelLockScreen()");
        // Queued as an ordinary event, so the current strategy decides how to hide in its current
        // state; even with delay 0 it is handled after events already queued.
        sendEventDelayed(EngineEvent.EventType.HIDE_SCREEN, null, delay);

    }

    /**
     * Sends a config change event for the current foreground package
     */
    public void onConfigurationChanged() {
        AppLog.v(logTag, "onConfiguration change()");
        // Carries the last known foreground package, which FocusViewEngineState compares with the
        // protected package before redrawing.
        sendEvent(EngineEvent.EventType.CONFIG_CHANGED, foregroundPackage);
    }

    public void rememberRecentUnlock() {
        // remember recently unlocked
        if (pendingPackage != null && TrustedWifiManager.getInstance().getRelockPolicy() == RelockPolicy.BRIEF_EXIT) {
            recentlyUnlocked.add(pendingPackage);
        }
        setPendingPackage(null);
        setProtectedPackage(null);
    }

    public void onViewAttached2() {
        AppLog.v(logTag, "onViewAttached()");
        sendEvent(EngineEvent.EventType.VIEW_ATTACHED, null);
    }

    /**
     * ====GETTERS & SETTERS=====
     */

    static EngineState getState(AppLockEngine engine) {
        // These static accessors take the engine explicitly and expose private fields to the other
        // classes of this package.
        return engine.state;
    }

    static EngineStrategy getEngine(AppLockEngine engine) {
        return engine.engine;
    }

    static void setForegroundPackage(AppLockEngine engine, String foregroundPackage) {
        engine.foregroundPackage = foregroundPackage;
    }

    static void setEngineEnabled(AppLockEngine engine, boolean enabled) {
        engine.engineEnabled = enabled;
    }

    static String getLogTag() {
        return logTag;
    }

    public String getProtectedPackage() {
        return protectedPackage;
    }


    public void scheduleLockReload() {
        // Posted to the front so the restored state is in place before any queued event is
        // handled; being a runnable, it is not removed by cancelPendingEvents.
        handler.postAtFrontOfQueue(() -> reloadLockState());
    }

    void setState(EngineState state) {
        this.state = state;
    }

    boolean isCurrentProtected() {
        // True only when both packages are set and equal.
        return foregroundPackage != null &&
                protectedPackage != null && foregroundPackage.equals(protectedPackage);
    }

    public void scheduleEngineUpdate() {
        // Posted rather than run directly, so that strategy selection happens on the main looper;
        // the constructor relies on this to create the first strategy.
        handler.postAtFrontOfQueue(() -> selectEngine());
    }

    void cancelPendingEvents() {
        // Removes every queued event message, delayed ones included; posted runnables stay.
        handler.removeMessages(8);
    }

    enum EngineState {
        /**
         * The state that decides which strategy handler receives each event.
         */
        NOT_SHOWN, VISIBLE, SMART_UNLOCK;
    }


}
