/*
 * Routes scan commands and enabled-state changes to one registered ScanListener, storing them in
 * the module's cache while no listener is registered. register keeps the listener, replays stored
 * commands and any pending enabled state, then calls unregister on the module info. sendCommand
 * and setEnabled deliver straight to a registered listener; without one they either fail at once
 * when isAvailable reports false, or store the value in the module for a later register.
 */
package av.scan;

import kotlin.Unit;

import app.logging.EpaasLogger;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

public final class ScanSdk {
    public static final ScanSdk instance = new ScanSdk();
    /**
     * Written only by register, while holding lock.
     */
    private static ScanListener listener;
    private static final Object lock;
    private static final ModuleInfo feature;

    private ScanSdk() {
    }

    /**
     * Replaces any earlier listener and delivers stored commands in the order getCommands returns
     * them. Holding lock keeps two register calls from interleaving their replays.
     */
    public final void register(final ScanSdk.ScanListener scanListener) {
        synchronized(lock) {
            EpaasLogger.INSTANCE.logVerbose("ScanSDK registered");
            listener = scanListener;

            // deliver commands queued before a listener was registered
            for(ScanCommand pending : feature.<ScanCommand>getCommands()) {
                ScanListener current = listener;
                if(current != null) {
                    current.onCommand(pending);
                }
            }

            ModuleInfo moduleInfo = feature;
            // The enabled state is pushed only when the module state reports a change in progress.
            if(moduleInfo.getModuleState().isChanging()) {
                ScanListener current = listener;
                if(current != null) {
                    current.onEnabledChanged(moduleInfo.getModuleState().isEnabled());
                }
            }

            moduleInfo.unregister();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * With no listener and no available SDK, the callback gets a Failure carrying MissingContext
     * at once and nothing is stored. With no listener but an available SDK, the command is added
     * to the module for register to deliver later, and an error is logged.
     */
    public final void sendCommand(final ScanCommand<?> command) {
        if(listener == null && !this.isAvailable()) {
            EpaasLogger.INSTANCE.logError("Could not sendCommand - startScanSDK");
            command.getCallback().invoke(new CommandResult.Failure<>(ActivationError.MissingConfig.MissingContext.INSTANCE));
        } else {
            ScanListener current = listener;
            Unit delivered;
            if(current != null) {
                current.onCommand(command);
                delivered = Unit.INSTANCE;
            } else {
                delivered = null;
            }

            if(delivered == null) {
                feature.addCommand(command);
                EpaasLogger.INSTANCE.logError("ScanSDK not initialized. Could not send command:" + command);
            }
        }

    }

    /**
     * Follows the same three cases as sendCommand, except that the failure case only logs, and
     * without a listener the flag is handed to the module for register to report.
     */
    public final void setEnabled(final boolean enabled) {
        if(listener == null && !this.isAvailable()) {
            EpaasLogger.INSTANCE.logError("Could not setEnabledState - startScanSDK");
        } else {
            ScanListener current = listener;
            Unit delivered;
            if(current != null) {
                current.onEnabledChanged(enabled);
                delivered = Unit.INSTANCE;
            } else {
                delivered = null;
            }

            if(delivered == null) {
                feature.setEnabled(enabled);
                EpaasLogger.INSTANCE.logError("Could not enable Antimalware. Not initialized");
            }
        }

    }

    /**
     * Drops the commands kept while no listener was registered, so the module starts over.
     */
    public final void reset() {
        feature.getCommands().clear();
    }

    /**
     * Consulted only when no listener is registered, since listener == null is tested first.
     */
    public final boolean isAvailable() {
        return SdkStarter.INSTANCE.start("com.lantavia.antimalware.sdk.SEND_COMMAND");
    }

    static {
        lock = new Object();
        feature = SmartCacheManager.INSTANCE.forModule(Module.Antimalware);
    }

    /**
     * register calls both methods while holding lock, so slow work in them delays other register
     * calls.
     */
    public interface ScanListener {
        void onEnabledChanged(boolean enabled);

        void onCommand(ScanCommand<?> command);
    }
}
