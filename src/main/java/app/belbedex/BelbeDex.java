/*
 * Routes chat-protection calls to a module handle fetched once from SmartCacheManager, after first
 * checking that the SDK can be started. sendCommand either reports a failure through the command's
 * own callback, or wraps the command in a SendCommandAction and runs it at once, which adds it to
 * the module. setEnabled forwards the flag to the same module handle.
 */
package app.belbedex;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.logging.EpaasLogger;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

public final class BelbeDex {
    public static final BelbeDex instance = new BelbeDex();

    /**
     * Resolved once at class load and shared by every caller through getSdk.
     */
    private static final ModuleInfo sdk = SmartCacheManager.INSTANCE.forModule(Module.BelbeDex);

    private final boolean isSdkPresent() {
        // Each call invokes SdkStarter.start again, and its boolean result is the only presence
        // check.
        return SdkStarter.INSTANCE.start("com.lantavia.belbedex.sdk.SEND_COMMAND");
    }

    public final void sendCommand(ChatCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        if (!isSdkPresent()) {
            // The callback gets a Failure carrying MissingContext, and the command is never added
            // to the module.
            cmd.getAction().invoke(new CommandResult.Failure(ActivationError.MissingConfig.MissingContext.INSTANCE));
            return;
        }
        new SendCommandAction(cmd).invoke();
    }

    public final void setEnabled(boolean enabled) {
        if (!isSdkPresent()) {
            EpaasLogger.INSTANCE.logError("Could not start BelbeDex SDK");
        }

        BelbeDex.getSdk().setEnabled(enabled);
        EpaasLogger.INSTANCE.logError("Could not set chat protection enabled state. Not initialized");
    }

    private BelbeDex() {
    }

    public static final ModuleInfo getSdk() {
        return sdk;
    }

    // deferred action that hands the command to the SDK
    private static final class SendCommandAction extends Lambda<Object> implements Function0<Object> {
        final ChatCommand<?> command;

        SendCommandAction(ChatCommand<?> command) {
            super(0);
            this.command = command;
        }

        @Override
        public Object invoke() {
            BelbeDex.getSdk().addCommand(command);
            EpaasLogger.INSTANCE.logError("Could not send chat protection command. Not initialized");
            return Unit.INSTANCE;
        }
    }
}
