package com.lantavia.lambada.sensors;

import accessibility.AccessibilityRegistration;
import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.shared.context.AppContext;
import app.cyvaro.CyvaRoConfig;
import accessibility.handlers.DetectorRegistry;
import accessibility.handler.ActionHandler;
import events.EventRegistry;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sensor that hands accessibility events to the ActionHandlers built by DetectorRegistry. There is
 * one instance per process, created by getInstance.
 */
public class AccessibilitySensor2 extends BaseSensor {

    /**
     * Singleton instance
     */
    private static AccessibilitySensor2 instance;

    /**
     * The registered {@link AccessibilityRegistration}
     */
    private AccessibilityRegistration accessibilityRegistration = null;

    /**
     * {@link EventRegistry} to be used for registering/unregistering components
     */
    private final EventRegistry eventRegistry = EventRegistry.getInstance();

    /**
     * List of {@link ActionHandler}s that are built according to {@link DetectorRegistry}
     */
    private final List<ActionHandler> listeners;

    /**
     * AccessibilitySensor enabled flag
     */
    private boolean enabled;

    /**
     * Creates a new instance of {@link AccessibilitySensor2} with the given parameters
     *
     * @param ctx     the Android {@link AppContext}
     * @param enabled enabled flag
     */
    private AccessibilitySensor2(AppContext ctx, boolean enabled) {
        // These are the event types this sensor may emit. The base class also receives the single
        // tag "ACCESSIBILITY" next to them.
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_ACC_KEY_PRESS,
                LmbEventType.LMB_ACC_SETTINGS_PAGE,
                LmbEventType.LMB_ACC_DEVICE_ADMIN_PROMPT,
                LmbEventType.LMB_ACC_UNINSTALL_DEVICE_ADMIN_PROMPT,
                LmbEventType.LMB_ACC_ACTIVITY_OBSCURE,
                LmbEventType.LMB_ACC_LOGIN,
                LmbEventType.LMB_ACC_PAYMENT,
                LmbEventType.LMB_ACC_EULA,
                LmbEventType.LMB_ACC_ADVERTISEMENT,
                LmbEventType.LMB_ACC_WEBVIEW_LAUNCHED,
                LmbEventType.LMB_ACC_ALERT_PREMIUM_SMS,
                LmbEventType.LMB_ACC_ALERT_CREDENTIALS_PROMPT,
                LmbEventType.LMB_ACC_ALERT,
                LmbEventType.LMB_ACC_SCREEN_RECORD_REQUEST,
                LmbEventType.LMB_PERM_NOTIFICATION_ACCESS,
                LmbEventType.LMB_ACC_OVERLAY,
                LmbEventType.LMB_PERM_MANAGED_PROVISIONING,
                LmbEventType.LMB_ACC_PERMISSION_PROMPT,
                LmbEventType.LMB_ACC_UNINSTALL_PROMPT,
                LmbEventType.LMB_PERM_OVERLAY,
                LmbEventType.LMB_PERM_INSTALL_FROM_UNKNOWN_SOURCES,
                LmbEventType.LMB_PERM_MODIFY_SYSTEM_SETTINGS,
                LmbEventType.LMB_ACC_TOAST)), new String[]{"ACCESSIBILITY"});

        // Handlers are built once, from the context of the first getInstance call, and the list is
        // never replaced afterwards.
        listeners = DetectorRegistry.getDetectors(ctx);
        this.enabled = enabled;
    }

    /**
     * Properly releases the registered {@link AccessibilityRegistration}
     */
    private void releaseService() {
        // Remove the registration from the event registry before releasing it, so the registry is
        // never left holding a released registration.
        eventRegistry.removeListener(accessibilityRegistration);
        accessibilityRegistration.release();
        accessibilityRegistration = null;
    }

    /**
     * @return the singleton instance of {@link AccessibilitySensor2}, or null if it was not created yet
     */
    public static AccessibilitySensor2 peekInstance() {
        // This method never creates the sensor, so it returns null until getInstance has run once.
        synchronized (AccessibilitySensor2.class) {
            if (instance != null) {
                return instance;
            }
        }

        return null;
    }

    /**
     * Returns the singleton instance of {@link AccessibilitySensor2} with the given parameters
     *
     * @param ctx     the Android {@link AppContext}
     * @param enabled enabled flag
     * @return the singleton instance of {@link AccessibilitySensor2}
     */
    public synchronized static AccessibilitySensor2 getInstance(AppContext ctx, boolean enabled) {
        // ctx and enabled only matter on the first call. Later calls return the existing instance
        // unchanged, whatever arguments they pass.
        if (instance == null) {
            instance = new AccessibilitySensor2(ctx, enabled);
        }

        return instance;
    }

    /**
     * Creates and registers a new {@link AccessibilityRegistration}
     *
     * @param ctx the Android {@link AppContext}
     */
    private void registerService(AppContext ctx) {
        // A second registration without a revert in between is reported. The old registration is
        // then released, so only one stays registered with the event registry.
        if (accessibilityRegistration != null) {
            ExceptionReporter.report(new Exception("Tried to register accessibility service twice in a row"));
            releaseService();
        }

        accessibilityRegistration = new AccessibilityRegistration(ctx, this);
        accessibilityRegistration.register();
        eventRegistry.addListener(accessibilityRegistration);
    }

    /**
     * Enables each {@link ActionHandler} whose {@link LmbEventType} is in the given set and disables the rest
     *
     * @param types the set of {@link LmbEventType}s to be enabled
     */
    private void updateListeners(Set<LmbEventType> types) {
        for (ActionHandler actionHandler : listeners) {
            // A handler is enabled exactly when its config type is in the set, so every handler
            // outside the set is switched off.
            actionHandler.setEnabled(types.contains(actionHandler.getConfig()));
        }
    }

    @Override
    public synchronized void apply(AppContext ctx) {
        registerService(ctx);
    }

    @Override
    public void applyPolicy(CyvaRoConfig config, CleanState cs) {
        super.applyPolicy(config, cs);

        // The set is extended in place below, so filterTypes must hand back a set that can be
        // modified.
        final Set<LmbEventType> types = filterTypes();

        Set<LmbEventType> bxEvents = config.getBxEvents();
        // A non-empty set of bx events forces the sensor active and enables those handlers even if
        // filterTypes left them out. A null or empty set keeps whatever super.applyPolicy decided.
        if (bxEvents != null && bxEvents.size() > 0) {
            setActive(true);
            types.addAll(bxEvents);
        }

        // This runs on every policy apply, so handlers dropped from the new policy are turned off.
        updateListeners(types);
    }

    public List<ActionHandler> getListeners() {
        return listeners;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void revert(AppContext ctx) {
        releaseService();
    }

    @Override
    public void sendEvent(AppRecord rec) {
        super.sendEvent(rec);
    }
}
