/*
 * Routes antitheft commands and the module's enabled state to one listener kept in static state
 * behind the singleton instance. With no listener, sendCommand and setEnabledState try SdkStarter,
 * and if it starts they park the command or state in the module's SmartCacheManager entry.
 * register then replays that entry to the new listener. If the start fails, nothing is parked and
 * a command's callback gets a failure.
 */
package app.antitheft2;

import app.logging.EpaasLogger;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class Antitheft {
    public static final Antitheft instance = new Antitheft();
    /**
     * Null until register runs; stop notifies it but does not clear it.
     */
    private static AntitheftListener listener;
    // Holds commands and the enabled state until a listener registers
    private static final ModuleInfo pendingQueue;

    private Antitheft() {
    }

    public final boolean isSdkAvailable() {
        return SdkStarter.INSTANCE.start("com.lantavia.antitheft.sdk.SEND_COMMAND");
    }

    static {
        pendingQueue = SmartCacheManager.INSTANCE.forModule(Module.Antitheft);
    }

    public final void register(AntitheftListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        EpaasLogger.INSTANCE.logVerbose("Antitheft Module Registered");
        Antitheft.listener = listener;

        // The listener is assigned before this loop, so every parked command reaches the one just
        // registered.
        for (AntitheftCommand i : pendingQueue.<AntitheftCommand>getCommands()) {
            AntitheftListener l = Antitheft.listener;
            if (l != null) {
                l.onCommand(i);
            }
        }
        // The parked enabled value is replayed only when the entry reports a change in progress;
        // otherwise the listener is not told.
        if (pendingQueue.getModuleState().isChanging())
        {
            AntitheftListener l = Antitheft.listener;
            if (l != null) {
                l.onEnabledStateChanged( pendingQueue.getModuleState().isEnabled());
            }
        }
        pendingQueue.unregister();
    }

    /**
     * Drops the commands kept for the module, so it starts over with a new configuration.
     */
    public final void reset() {
        pendingQueue.getCommands().clear();
    }

    public final void stop() {
        AntitheftListener l = listener;
        if (l != null) {
            l.onStopped();
        }
    }

    public final void sendCommand(AntitheftCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");

        // Because of the short-circuit, SdkStarter is tried only while no listener exists. A
        // failure here goes to the base callback from getCommandCallback, and nothing is queued.
        if(listener == null && !isSdkAvailable())
        {
            EpaasLogger.INSTANCE.logError("Could not start sendCommand - startAntitheftSDK");
            cmd.getCommandCallback().invoke(new CommandResult.Failure(ActivationError.MissingConfig.MissingContext.INSTANCE));
            return;
        }

        AntitheftListener l = listener;
        Unit value;
        if (l != null) {
            l.onCommand(cmd);
            value = Unit.INSTANCE;
        } else {
            value = null;
        }

        // value is null exactly when no listener was set. For example, a command sent before
        // register while the SDK starts is queued here and delivered later by register.
        if (value == null) {
            ModuleInfo moduleInfo = pendingQueue;
            moduleInfo.addCommand(cmd);
            EpaasLogger.INSTANCE.logError("AT Listener is null. Could not send command:" + cmd);
        }
    }

    public final void setEnabledState(boolean isEnabled) {
        // Like sendCommand, this returns early, so the state is not stored for replay.
        if(listener == null && !isSdkAvailable())
        {
            EpaasLogger.INSTANCE.logError("Could not start setEnabledState - startAntitheftSDK");
            return;
        }

        AntitheftListener l = listener;
        Unit value;
        if (l != null) {
            l.onEnabledStateChanged(isEnabled);
            value = Unit.INSTANCE;
        } else {
            value = null;
        }

        if (value == null) {
            ModuleInfo moduleInfo = pendingQueue;
            moduleInfo.setEnabled(isEnabled);

            EpaasLogger.INSTANCE.logError("Could not set enable state. AT not initialized");
        }
    }

    public interface AntitheftListener {

        void onCommand(AntitheftCommand<?> command);

        void onEnabledStateChanged(boolean enabled);

        void onStopped();
    }
}
