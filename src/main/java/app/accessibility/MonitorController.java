package app.accessibility;

import com.lantavia.lambada.shared.context.AppContext;

import config.ConfigLoader;

import events.EventRegistry;

import scanner.playstore.RegexFilter;

import logging.Log2;

import com.bd.android.shared.accessibility.BdAccessibilityService;

/**
 * Controls the creation, starting and stopping of the accessibility event monitor.
 */
public class MonitorController {
    private static final String TAG = Log2.tagFor(MonitorController.class);

    private static GPlayEventListener instance;
    private static boolean running = false;

    /**
     * Starts the monitor if it has not been started yet.
     *
     * @param start if {@code true}, the monitor will be created and started. In the opposite case,
     *              nothing will happen.
     */
    public static void startMonitoring(boolean start) {
        // A call made while an instance already exists does nothing, so at most one listener is
        // registered at a time.
        if (start && instance == null) {
            final AppContext aContext = AppContext.getInstance();
            instance = new GPlayEventListener(aContext);
            instance.enable();

            //Register event listener
            final EventRegistry eventNotifier = EventRegistry.getInstance();
            eventNotifier.register(instance);

            // The regex filter and config load on a separate thread. The monitor is already
            // registered and marked running before that loading finishes.
            final Thread backInitThread = new Thread() {
                @Override
                public void run() {
                    RegexFilter.getInstance(aContext);
                    ConfigLoader.getInstance(aContext).load();
                }
            };
            backInitThread.start();

            // This is set only after the listener is enabled and registered. setEnabled uses it to
            // choose between starting and stopping.
            running = true;
        }
    }

    /**
     * Enables / disables event monitoring.
     *
     * <p> This method complements the {@link #startMonitoring(boolean start)} method. </p>
     *
     * @param enable while this argument is {@code true}, an accessibility event monitor
     *               will be running. {@code false} will stop the monitor if it is not already
     *               stopped.
     */
    public static void setEnabled(boolean enable) {
        if (running && !enable) {
            stopMonitoring();
        } else if (!running && enable) {
            startMonitoring(true);
        }
    }

    public static void stopMonitoring() {
        // The monitor only stops while the listener is still enabled. Clearing instance lets a
        // later startMonitoring build a fresh listener.
        if (instance != null && instance.isEnabled()) {

            // Unregister event listener
            EventRegistry.getInstance().unregister(instance);
            instance.disable();
            instance = null;

            running = false;
        }
    }

    /**
     * Returns whether the monitoring is currently enabled or not.
     *
     * @return {@code true} if an accessibility event monitor is currently running. Otherwise,
     *         {@code false} will be returned.
     */
    public static boolean isRunning() {
        // The accessibility service must also be enabled, so this can return false while running
        // is true.
        return running && BdAccessibilityService.isEnabled(AppContext.getInstance());
    }
}
