/*
 * Singleton entry point that routes AccountCommand objects and enabled-flag changes to a single
 * registered PrivacyListener. Until a listener registers, commands and the enabled flag are parked
 * in the Privacy module's SmartCacheManager store. register replays each parked command, forwards
 * a pending enabled change, and then unregisters the store. When no listener exists, a sender must
 * first pass hasSendPermission; otherwise the command's callback gets a MissingContext error at
 * once. The listener lives in a static field, so a later register replaces the earlier one.
 */
package account.privacy;

import app.logging.EpaasLogger;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.SdkStarter;
import sdk.PermissionChecker;
import app.modules.SmartCacheManager;
import app.modules.SmartCacheManager.Module;
import app.modules.SmartCacheManager.ModuleInfo;

public final class AccountPrivacy {
    /**
     * Shared store for this module's pending commands and its enabled state.
     */
    private static final ModuleInfo privacyStore = SmartCacheManager.INSTANCE.forModule(Module.Privacy);
    public static final AccountPrivacy INSTANCE = new AccountPrivacy();
    /**
     * Null until register runs; sendCommand and setEnabledState read it to choose between direct
     * dispatch and parking.
     */
    private static PrivacyListener listener = null;

    private AccountPrivacy() {
    }

    /**
     * Holding the permission, the module is started once (its CommandsReceiver registers the
     * listener, which then gets the commands kept until then).
     */
    public final boolean hasSendPermission() {
        // The && short-circuits, so start is attempted only when the permission is held.
        return PermissionChecker.INSTANCE.hasPermission("com.lantavia.privacysdk.SEND_COMMAND")
                && SdkStarter.INSTANCE.start("com.lantavia.privacysdk.SEND_COMMAND");
    }

    public final void register(final PrivacyListener listener) {
        EpaasLogger.INSTANCE.logVerbose("Account Privacy Registered");
        AccountPrivacy.listener = listener;

        // The static field is re-read on each pass, so a listener replaced during a callback
        // receives the remaining commands.
        for (final AccountCommand<?> accountCommand : AccountPrivacy.privacyStore.<AccountCommand<?>>getCommands()) {
            final PrivacyListener listener2 = AccountPrivacy.listener;
            if (listener2 != null) {
                listener2.onCommand(accountCommand);
            }
        }
        // The stored enabled flag is forwarded only when the store reports that a change is in
        // progress.
        if (AccountPrivacy.privacyStore.getModuleState().isChanging()) {
            final PrivacyListener listener3 = AccountPrivacy.listener;
            if (listener3 != null) {
                listener3.onEnabledStateChanged(AccountPrivacy.privacyStore.getModuleState().isEnabled());
            }
        }
        // This runs after the replay; within this class, the pending list is emptied only by
        // reset.
        AccountPrivacy.privacyStore.unregister();
    }

    public final void sendCommand(final AccountCommand<?> accountCommand) {
        // A direct send is allowed when a listener exists. Otherwise the module must start, and if
        // it cannot, the caller is answered through the callback instead of the command being
        // parked.
        if (AccountPrivacy.listener == null && !hasSendPermission()) {
            EpaasLogger.INSTANCE.logError("Could not start sendCommand - AccPrivacy");
            accountCommand.getCallback().call(new CommandResult.Error<>(ActivationError.MissingConfig.MissingContext.INSTANCE));
            return;
        }
            final PrivacyListener listener = AccountPrivacy.listener;
            dispatch:
            {
                // If hasSendPermission started the module but no listener has registered yet, the
                // command falls through to the store.
                if (listener != null) {
                    listener.onCommand(accountCommand);
                    break dispatch;
                }
                // kept until a listener registers
                AccountPrivacy.privacyStore.addCommand(accountCommand);
                EpaasLogger.INSTANCE.logError("AccPrivacy not initialized. Could not send command:" + accountCommand);
            }

    }

    public final void setEnabledState(final boolean enabled) {
        // This is the same gate as in sendCommand, but a failure is only logged because there is
        // no callback to notify.
        if (AccountPrivacy.listener == null && !hasSendPermission()) {
            EpaasLogger.INSTANCE.logError("Could not start setEnabledState - AccPrivacy");
            return;
        }
        final PrivacyListener listener = AccountPrivacy.listener;
        apply:
        {
            if (listener != null) {
                listener.onEnabledStateChanged(enabled);
                break apply;
            }
            // register later forwards this stored flag when the store marks the state as changing.
            AccountPrivacy.privacyStore.setEnabled(enabled);
            EpaasLogger.INSTANCE.logError("AccPrivacy enable state not set. Not initialized");

        }

    }

    /**
     * Drops the commands kept while no listener was registered, so the module starts over.
     */
    public final void reset() {
        AccountPrivacy.privacyStore.getCommands().clear();
    }

    public interface PrivacyListener {
        void onEnabledStateChanged(final boolean p0);

        void onCommand(final AccountCommand<?> p0);
    }
}
