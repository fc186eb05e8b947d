package anomaly;

import app.logging.EpaasLogger;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bridge to the app anomaly module. Nothing in the app listens for its commands yet, so the
 * commands and the enabled state are kept in the SmartCacheManager for the module.
 */
public final class AppAnomaly {
    public static final AppAnomaly instance = new AppAnomaly();

    private static final ModuleInfo pending = SmartCacheManager.INSTANCE.forModule(Module.AppAnomaly);

    private AppAnomaly() {
    }

    public final void sendCommand(AppAnomalyCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        pending.addCommand(cmd);
        EpaasLogger.INSTANCE.logError("AppAnomaly not initialized. Command kept:" + cmd);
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
