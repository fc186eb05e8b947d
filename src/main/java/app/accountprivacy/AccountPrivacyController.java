/*
 * Runs the account-privacy feature as a process-wide singleton. registerCommandsHandler hooks a
 * listener into AccountPrivacy, and that listener initializes the engine on demand, toggles a
 * leak-scan observer when the feature is enabled or disabled, and routes each incoming command to
 * a handler. Each handler forwards the command's data to the lazily obtained AccountsRepository,
 * along with a callback object that later turns the integer status into a CommandResult. The
 * static initialized flag and eventObserver are the shared state, and the flag becomes true only
 * when init runs with a non-null AppConfig context.
 */
package app.accountprivacy;

import android.content.Context;

import com.lantavia.privacysdk.receivers.CheckReceiver;

import account.privacy.AccountCommand;
import account.privacy.AccountPrivacy;

import accounts.AccountsRepository;
import accounts.BoolCallback;
import accounts.RemoteDataSourceImpl;

import app.logging.EpaasLogger;
import app.modules.AppConfig;
import app.modules.CommandResult;
import app.modules.ModuleSettings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import prefs.OverflowPrefs;

public final class AccountPrivacyController {


    public static final AccountPrivacyController INSTANCE = new AccountPrivacyController();

    /**
     * Becomes true only after the engine is initialized with a context. Both listener methods
     * check it, so initialization happens on first use rather than at registration.
     */
    private static boolean initialized;


    public final void initAccountPrivacy() {
        EpaasLogger.logDebugOrCallerDefaults(EpaasLogger.INSTANCE, "AP -> initAccountPrivacy", false, 2, null);
        Context it = AppConfig.INSTANCE.getContext();
        // With no context the engine is not initialized and the flag stays false, so the next
        // command or enable event tries again.
        if (it != null) {
            getEngine().init(it, new RemoteDataSourceImpl());
            initialized = true;
        }
    }

    /**
     * The repository is fetched through ScannerSupplier on the first getEngine call, and the same
     * object is returned afterwards.
     */
    private static final Lazy scanner$delegate = LazyKt.lazy(ScannerSupplier.INSTANCE);

    private static final AccountPrivacy.PrivacyListener commandsCallback = new AccountPrivacy.PrivacyListener() {

        @Override
        public void onEnabledStateChanged(boolean enabled) {
            EpaasLogger.logDebugOrCallerDefaults(EpaasLogger.INSTANCE,
                    "AP CommandsHandlerImpl setEnableState=" + enabled +
                            " ; isAccountPrivacyInitialized=" + AccountPrivacyController.isInitialized(), false, 2, null);
            // Disabling removes the scan observer. Enabling first makes sure the engine is
            // initialized, then registers the observer, which does nothing if one is already
            // attached.
            if (!enabled) {
                AccountPrivacyController.INSTANCE.unregisterEventObserver();
            } else {

                if (!isInitialized()) {
                    AccountPrivacyController.INSTANCE.initAccountPrivacy();
                }
                INSTANCE.registerEventObserver();
            }

            // The enabled state is saved to ModuleSettings in both branches, after the observer
            // change.
            AccountPrivacyController.INSTANCE.applyEnableState(enabled);
        }

        @Override
        public void onCommand(AccountCommand<?> cmd) {
            Intrinsics.checkNotNullParameter(cmd, "cmd");
            // Commands can arrive before any enable event, so initialization is also attempted
            // here before dispatching.
            if (!isInitialized()) {
                AccountPrivacyController.INSTANCE.initAccountPrivacy();
            }

            AccountPrivacyController.INSTANCE.dispatchCommand(cmd);
        }
    };

    /**
     * Holds the LeakScanObserver attached to the engine; null means none is attached.
     */
    private static BoolCallback eventObserver;

    public static final boolean isInitialized() {
        return initialized;
    }

    public final AccountsRepository getEngine() {
        return (AccountsRepository) scanner$delegate.getValue();
    }

    public final void registerCommandsHandler() {
        AccountPrivacy.INSTANCE.register(commandsCallback);
    }

    public void registerEventObserver() {
        EpaasLogger.logDebugOrCallerDefaults(EpaasLogger.INSTANCE, "AP CommandsHandlerImpl mEventObserver=" + eventObserver, false, 2, null);
        // This guard keeps repeated enable events from attaching duplicate observers.
        if (eventObserver == null) {
            eventObserver = new LeakScanObserver();
            AccountsRepository engine = getEngine();
            BoolCallback boolCallback = eventObserver;
            Intrinsics.checkNotNull(boolCallback);
            engine.addObserver(boolCallback);
        }
    }

    public void unregisterEventObserver() {
        if (eventObserver != null) {
            AccountsRepository engine = getEngine();
            BoolCallback eventObserver2 = eventObserver;
            Intrinsics.checkNotNull(eventObserver2);
            engine.removeObserver(eventObserver2);
            // Clearing the field lets a later registerEventObserver attach a fresh observer.
            eventObserver = null;
        }
    }

    private AccountPrivacyController() {
    }

    /**
     * Checks the command's runtime type in a fixed order and calls the matching handler.
     * RegisterEmailCommand goes to removeAccount and DeleteEmailCommand to resendValidation. A
     * command of any other type matches no branch, so no handler is called and no callback is
     * invoked.
     */
    public void dispatchCommand(AccountCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        if (cmd instanceof AccountCommand.SetEmailCommand) {
            handleAddAccount((AccountCommand.SetEmailCommand) cmd);
        } else if (cmd instanceof AccountCommand.ConfirmCodeCommand) {
            handleValidateAccount((AccountCommand.ConfirmCodeCommand) cmd);
        } else if (cmd instanceof AccountCommand.SetEnabledCommand) {
            handleCheckForLeaks((AccountCommand.SetEnabledCommand) cmd);
        } else if (cmd instanceof AccountCommand.DeleteLeakCommand) {
            handleSolveLeak((AccountCommand.DeleteLeakCommand) cmd);
        } else if (cmd instanceof AccountCommand.ResolveLeakCommand) {
            handleUnsolveLeak((AccountCommand.ResolveLeakCommand) cmd);
        } else if (cmd instanceof AccountCommand.GetLeaksCommand) {
            handleListAccounts((AccountCommand.GetLeaksCommand) cmd);
        } else if (cmd instanceof AccountCommand.RegisterEmailCommand) {
            handleRemoveAccount((AccountCommand.RegisterEmailCommand) cmd);
        } else if (cmd instanceof AccountCommand.DeleteEmailCommand) {
            handleResendValidation((AccountCommand.DeleteEmailCommand) cmd);
        } else if (cmd instanceof AccountCommand.SetStateCommand) {
            handleReceiverCommand((AccountCommand.SetStateCommand) cmd);
        }
    }

    /**
     * Each handler below passes the command's fields to one engine method, together with a
     * callback that wraps the same command and is later given an integer status.
     */
    public void handleAddAccount(AccountCommand.SetEmailCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().addAccount(cmd.getEmail(), new AddAccountCallback(cmd));
    }

    public void handleCheckForLeaks(AccountCommand.SetEnabledCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().checkForLeaks(cmd.isEnabled(), new CheckLeaksCallback(cmd));
    }

    public void handleListAccounts(AccountCommand.GetLeaksCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().listAccounts(new AccountListCallback(cmd));
    }

    public void handleRemoveAccount(AccountCommand.RegisterEmailCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().removeAccount(cmd.getEmail(), new RemoveAccountCallback(cmd));
    }

    public void handleResendValidation(AccountCommand.DeleteEmailCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().resendValidation(cmd.getDeleteEmail(), new ResendValidationCallback(cmd));
    }

    public void handleSolveLeak(AccountCommand.DeleteLeakCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().solveLeak(cmd.getLeak(), new SolveLeakCallback(cmd));
    }

    public void handleUnsolveLeak(AccountCommand.ResolveLeakCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().unsolveLeak(cmd.getResolveLeak(), new UnsolveLeakCallback(cmd));
    }

    public void handleValidateAccount(AccountCommand.ConfirmCodeCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getEngine().validateAccount(cmd.getConfirmEmail(), cmd.getCode(), new ValidateAccountCallback(cmd));
    }

    /**
     * Stores the flag in the shared ModuleSettings instance; the listener calls this after every
     * enable-state change.
     */
    public void applyEnableState(boolean value) {
        ModuleSettings.instance.setPrivacyEnabled(value);
    }

    /**
     * Saves the periodic flag and the day count to OverflowPrefs first, so the stored settings
     * change even when no context is available.
     */
    public void handleReceiverCommand(AccountCommand.SetStateCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        OverflowPrefs.setOverflowPeriodicEnabled(cmd.isEnabled());
        OverflowPrefs.setOverflowPeriodicDays(cmd.getState());
        Context it = AppConfig.INSTANCE.getContext();
        // When enabled, the receiver is registered and scheduled; when disabled, it is
        // unregistered and its schedule cancelled.
        if (it != null) {
            boolean enabled = cmd.isEnabled();
            if (enabled) {
                CheckReceiver.register(it);
                CheckReceiver.schedule(it);
            } else if (!enabled) {
                CheckReceiver.unregister(it);
                CheckReceiver.cancelSchedule(it);
            }
        }
        // The callback always gets a success value holding NoValue, even when the context was null
        // and no receiver work was done.
        cmd.getStateCallback().invoke(new CommandResult.CommandResultValue<>(base.NoValue.INSTANCE));
    }
}
