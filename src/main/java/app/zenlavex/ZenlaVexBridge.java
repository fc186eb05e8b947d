/*
 * Gives one shared entry point for sending commands to the ZenlaVex SDK and toggling it. Every
 * send and toggle first calls SdkStarter.start with the send-command action. When that returns
 * false the call is logged, and sendCommand also fails the command's callback with MissingContext;
 * otherwise the call goes to the module entry from SmartCacheManager.
 */
package app.zenlavex;

import app.logging.EpaasLogger;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import app.modules.SmartCacheManager;

import kotlin.jvm.internal.Intrinsics;

public final class ZenlaVexBridge {
    public static final app.zenlavex.ZenlaVexBridge instance = new app.zenlavex.ZenlaVexBridge();
    private static final Object lock = new Object();
    private static final SmartCacheManager.ModuleInfo commandType;

    private ZenlaVexBridge() {
    }

    public final boolean isSdkStarted() {
        return SdkStarter.INSTANCE.start("com.lantavia.zenlavex.sdk.SEND_COMMAND");
    }

    public final void sendCommand(ZenlaVexCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        if (!this.isSdkStarted()) {
            EpaasLogger.INSTANCE.logError("Could not sendCommand - startZenlaVexSDK");
            // The callback runs synchronously on the caller's thread before returning, so callers
            // see the failure even though nothing was queued.
            cmd.getCallbacks().invoke(new CommandResult.Failure<>(ActivationError.MissingConfig.MissingContext.INSTANCE));
            return;
        }

        commandType.addCommand(cmd);
        EpaasLogger.INSTANCE.logError("ZenlaVex not initialized. Could not send command:" + cmd);
    }

    public final void setEnabledState(boolean enabled) {
        if (!this.isSdkStarted()) {
            EpaasLogger.INSTANCE.logError("Could not setEnabledState - ZenlaVexSDK");
        } else {
            commandType.setEnabled(enabled);
            EpaasLogger.INSTANCE.logError("Could not enable Scam Alert. Not intialized");
        }
    }

    /**
     * Drops the commands kept for the module, so it starts over with the new configuration.
     */
    public final void reset() {
        // Runs without the SDK check, so it clears the stored commands even when the SDK is not
        // started.
        commandType.getCommands().clear();
    }

    static {
        // This is resolved once when the class loads, so every call uses the same ZenlaVex module
        // entry.
        commandType = SmartCacheManager.INSTANCE.forModule(SmartCacheManager.Module.ZenlaVex);
    }
}
