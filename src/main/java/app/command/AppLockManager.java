package app.command;

import app.logging.EpaasLogger;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bridge to the app lock module. Commands and the enabled state go to the registered Listener
 * (app.trust.CommandHandler); until one is registered they are kept in the SmartCacheManager and
 * handed over when it registers.
 */
public final class AppLockManager {
    public static final AppLockManager instance = new AppLockManager();

    private static final Object lock = new Object();
    private static final ModuleInfo pending = SmartCacheManager.INSTANCE.forModule(Module.AppLock);
    private static Listener listener;

    private AppLockManager() {
    }

    /**
     * Replaces the current listener and delivers the commands and the enabled state kept so far.
     */
    public final void setListener(Listener newListener) {
        Intrinsics.checkNotNullParameter(newListener, "listener");
        synchronized (lock) {
            EpaasLogger.INSTANCE.logVerbose("AppLock Module Registered");
            listener = newListener;
            for (CallbackCommand<?> command : pending.<CallbackCommand<?>>getCommands()) {
                newListener.onCommand(command);
            }
            pending.getCommands().clear();
            if (pending.getModuleState().isChanging()) {
                newListener.onEnabledChanged(pending.getModuleState().isEnabled());
                pending.getModuleState().setChanging(false);
            }
            pending.unregister();
        }
    }

    public final void clearListener() {
        synchronized (lock) {
            listener = null;
        }
    }

    public final void sendCommand(CallbackCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        synchronized (lock) {
            if (listener != null) {
                listener.onCommand(cmd);
            } else {
                pending.addCommand(cmd);
                EpaasLogger.INSTANCE.logError("AppLock not initialized. Command kept:" + cmd);
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        synchronized (lock) {
            if (listener != null) {
                listener.onEnabledChanged(enabled);
            } else {
                pending.setEnabled(enabled);
            }
        }
    }

    /**
     * Drops the kept commands and asks the registered module, if any, to reset itself.
     */
    public final void reset() {
        synchronized (lock) {
            pending.getCommands().clear();
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    public interface Listener {
        void onCommand(CallbackCommand<?> command);

        void onEnabledChanged(boolean enabled);

        void onReset();
    }
}
