package com.lantavia.lambada.sensors;

import app.cyvaro.ActivationState;
import app.cyvaro.CyvaRoConfig;
import app.filter.ContextAction;
import app.filter.PackageListFilter;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;
import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of all sensors. Holds the event types, derives active state from the control-stage policy,
 * and filters and dispatches events to a single listener.
 */
public abstract class BaseSensor extends PackageListFilter {
    private static final String TAG = Log2.tagOf(BaseSensor.class);

    private final Set<LmbEventType> types;

    /**
     * Static and shared by every sensor. The most recent applyPolicy call on any sensor sets them.
     */
    private static Set<LmbEventType> blockedTypes;
    private static ActivationState policy = ActivationState.empty();

    private EventListener listener;

    public interface EventListener {
        void onEvent(AppRecord event, ContextAction module);
    }

    private volatile boolean started = false;
    private volatile boolean stopped = false;
    protected boolean restartable = true;
    private boolean active = false;
    private boolean forced = false;
    private final ReentrantLock updateLock = new ReentrantLock();
    private static final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    private boolean cleanOk = false;

    protected BaseSensor(Set<LmbEventType> types, String[] permissions) {
        super(permissions);
        this.types = Objects.requireNonNull(types);
    }

    protected BaseSensor(Set<LmbEventType> types) {
        this(types, null);
    }

    private boolean isCleanStateEvent(AppRecord event, CleanState cs) {
        // A clean-state event needs all of these: the device is clean now, cleanOk is set by the
        // last applyPolicy, the app is trusted, and it is not an init-state event.
        return null != cs && cs.isCleanNow() && cleanOk && CleanState.isTrustedApp(event) && !event.isInitState();
    }

    private boolean isExcluded(String packageName) {
        // A null package name is never excluded.
        if (packageName == null) {
            return false;
        }

        return DeviceState.getInstance().isOwnPackage(packageName);
    }

    private void dispatch(AppRecord event) {
        stateLock.readLock().lock();

        try {
            // Drops the event when no policy is set, the policy does not match its type, or its
            // type is blocked.
            if (policy.isEmpty() || !policy.matches(event.getEventType())
                    || (null != blockedTypes && blockedTypes.contains(event.getEventType()))) {
                return;
            }

        } finally {
            stateLock.readLock().unlock();
        }

        // The listener is read once into a local, so a concurrent setListener cannot change it
        // between the check and the call. onEvent runs outside the lock.
        EventListener eventListener = listener;
        if (null == eventListener) return;


        eventListener.onEvent(event, this);
    }

    protected void sendEvent(AppRecord event) {
        AppContext ctx = AppContext.getCurrent();
        // While activation is unrestricted, nothing is sent. applyPolicy also marks the sensor
        // inactive in that case.
        if (CyvaRoConfig.getInstance(ctx).isActivationUnrestricted()) return;
        if (isExcluded(event.getPackageName())) return;
        CleanState cs = CleanState.getInstance(ctx);
        if (!canSend()) return;

        boolean isClean = isCleanStateEvent(event, cs);
        if (isClean) {
            // The duration is added before dispatch so the listener receives it.
            long cleanDuration = cs.getCleanDuration();
            event.put(ReportField.LONG_TIME_IN_CLEAN_STATE, cleanDuration);
        }

        dispatch(event);

        if (isClean) {
            String eventPackageName = null;
            // A failing getPackageName is tolerated, and the rescan is then scheduled with a null
            // package.
            try {
                eventPackageName = event.getPackageName();
            } catch (Exception ignored) {
            }
            cs.scheduleRescan(eventPackageName);
        }
    }

    Set<LmbEventType> filterTypes() {
        stateLock.readLock().lock();
        try {
            return policy.filter(types);
        } finally {
            stateLock.readLock().unlock();
        }
    }


    public void updateLifecycle(AppContext appContext) {
        // A concurrent caller returns at once instead of waiting, so its update is skipped rather
        // than queued.
        if (!updateLock.tryLock()) return;
        try {
            CyvaRoConfig csConfig = CyvaRoConfig.getInstance(appContext);
            CleanState cs = CleanState.getInstance(appContext);
            applyPolicy(csConfig, cs);

            // Revert runs before markStopped, so canSend stays true inside revert.
            if (hasMatches(appContext) || !active) {
                if (started) {
                    Log2.debug(TAG, "Calling onDestroy for " + this.getClass().getSimpleName());
                    revert(appContext);
                    markStopped();
                }
            } else {
                // An already started, restartable sensor gets disableRestart, which subclasses may
                // override to re-check state. The base version clears restartable, so this runs at
                // most once there.
                if (!started || restartable) {
                    if (started) {
                        disableRestart();
                    } else {
                        try {
                            // stopped is cleared before start so canSend is true inside start.
                            // started is set only if start does not throw, so a failed start is
                            // retried on the next update.
                            stopped = false;
                            apply(appContext);
                            started = true;
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                }
            }

        } finally {
            updateLock.unlock();
        }
    }

    public void forceEnable() {
        // forced makes applyPolicy leave active unchanged and makes canSend true until the sensor
        // is stopped.
        forced = true;
        this.setActive(true);
    }

    public void markStopped() {
        started = false;
        stopped = true;
    }

    public void applyPolicy(CyvaRoConfig cyvaRoConfig, CleanState cs) {
        // Computed before taking the write lock.
        boolean syntheticInstall = cs.intersectsCleanCategories(this);
        stateLock.writeLock().lock();
        try {
            blockedTypes = cyvaRoConfig.getBlacklistedEvents();
            Set<LmbEventType> bxEvents = cyvaRoConfig.isBxScanEnabled() ? cyvaRoConfig.getBxEvents() : null;

            boolean isClean = cs.isCleanNow();
            if (isClean) {
                // The clean state uses the minimum activation state; otherwise the maximum
                // applies.
                policy = cyvaRoConfig.getMinActivationState();
            } else {
                policy = cyvaRoConfig.getMaxActivationState();
            }

            this.cleanOk = syntheticInstall;

            // A forced sensor still updates the shared policy, blocked types and cleanOk, but
            // keeps its active flag.
            if (forced) {
                return;
            }

            if (cyvaRoConfig.isActivationUnrestricted()) {
                this.active = false;
                return;
            }

            // Stays true only if a blocked set exists, every type is blocked, and none is a Bx
            // event. Example: types {A,B} with blocked {A,B} makes the sensor inactive even when
            // the policy matches A.
            boolean onlyExclusion = (null != blockedTypes);
            boolean match = false;

            for (LmbEventType t : types) {
                // A type listed for Bx scanning activates the sensor regardless of blocking or
                // policy.
                if (bxEvents != null && bxEvents.contains(t)) {
                    match = true;
                    onlyExclusion = false;
                    break;
                }

                if ((null != blockedTypes) && !blockedTypes.contains(t)) {
                    onlyExclusion = false;
                    if (match) {
                        break;
                    }
                }

                if (policy.matches(t)) {
                    match = true;
                    if (!onlyExclusion) break;
                }
            }

            if (onlyExclusion) {
                this.active = false;
                return;
            }

            // With a clean device and a synthetic install, the sensor activates even without a
            // policy match.
            if (isClean && syntheticInstall) {
                this.active = true;
                return;
            }

            if (match) {
                this.active = true;
                return;
            } else {
                this.active = false;
                return;
            }

        } finally {
            stateLock.writeLock().unlock();
        }
    }

    public void disableRestart() {
        restartable = false;
    }

    public Set<LmbEventType> getTypes() {
        return types;
    }

    public boolean isActive() {
        return active;
    }

    public boolean canSend() {
        // Returns true only while active or forced, and not stopped.
        return (this.active || this.forced) && !stopped;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
