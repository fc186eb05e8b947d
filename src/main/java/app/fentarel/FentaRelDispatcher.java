package app.fentarel;

import app.logging.EpaasLogger;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bridge to the web protection (FentaRel) module. Nothing in the app listens for its commands
 * yet, so the commands and the enabled state are kept in the SmartCacheManager for the module.
 */
public final class FentaRelDispatcher {
    public static final FentaRelDispatcher instance = new FentaRelDispatcher();

    private static final ModuleInfo pending = SmartCacheManager.INSTANCE.forModule(Module.FentaRel);

    private FentaRelDispatcher() {
    }

    public final void sendCommand(ActionPublisher<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        pending.addCommand(cmd);
        EpaasLogger.INSTANCE.logError("FentaRel not initialized. Command kept:" + cmd);
    }

    public final void setEnabledState(boolean enabled) {
        pending.setEnabled(enabled);
    }

    /**
     * Drops the commands kept for the module.
     */
    public final void reset() {
        pending.getCommands().clear();
        pending.unregister();
    }
}
