package parental;

import kotlin.jvm.internal.Intrinsics;

import app.logging.EpaasLogger;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import app.modules.SmartCacheManager;

public final class ParentalControlBridge {
    /**
     * instance is created before sdk below is initialized, so the constructor must not touch sdk.
     */
    public static final ParentalControlBridge instance = new ParentalControlBridge();

    public final void sendCommand(CommandBase<?> command) {
        Intrinsics.checkNotNullParameter(command, "command");
        // When unavailable, the command still completes through its callback with a MissingContext
        // error, so callers get a result.
        if (!isAvailable()) {
            EpaasLogger.INSTANCE.logError("Could not start sendCommand - PCaaS SDK");
            command.getCallback().invoke(new CommandResult.Error<>(ActivationError.MissingConfig.MissingContext.INSTANCE));
            return;
        }
        sdk.addCommand(command);
        EpaasLogger.INSTANCE.logError("PCaaS Not Initialized. Could not send command:" + command);
    }

    public final void setEnabledState(boolean enabled) {
        if (!isAvailable()) {
            EpaasLogger.INSTANCE.logError("Could not start setEnabledState - PCaaSSDK");
            return;
        }
        sdk.setEnabled(enabled);
        EpaasLogger.INSTANCE.logError("PCaaS not registered. Enable state not set");
    }

    private static final SmartCacheManager.ModuleInfo sdk = SmartCacheManager.INSTANCE.forModule(SmartCacheManager.Module.PCaaS);

    private ParentalControlBridge() {}

    /**
     * Drops the commands kept for the module, so it starts over with a new configuration.
     */
    public final void reset() {
        sdk.getCommands().clear();
    }

    /**
     * Each call goes through SdkStarter.start, and nothing is cached here.
     */
    public final boolean isAvailable() {
        return SdkStarter.INSTANCE.start("com.lantavia.sdk.parentalcontrol.SEND_COMMAND");
    }
}
