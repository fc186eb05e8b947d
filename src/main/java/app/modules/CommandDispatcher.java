/*
 * Checks whether a module command may run and routes it to its module. dispatch first calls
 * isCommandAllowed, which checks login through checkLoggedIn, refreshes the feature flags from
 * subscription data, and then reads the flag for the command's module. When a command is refused,
 * a Failure is sent through the command's own callback, and dispatch only logs it. When a command
 * is allowed, dispatch picks the target module singleton by a chain of instanceof tests, and the
 * first type that matches wins. A command whose type is not listed is neither answered nor
 * forwarded.
 */
package app.modules;

import app.antitheft2.Antitheft;
import app.antitheft2.AntitheftCommand;
import app.belbedex.ChatCommand;
import app.belbedex.BelbeDex;
import app.command.AppLockManager;
import app.command.CallbackCommand;
import app.logging.EpaasLogger;
import app.zenlavex.ZenlaVexBridge;
import app.zenlavex.ZenlaVexCommand;
import app.fentarel.ActionPublisher;
import app.fentarel.FentaRelDispatcher;
import account.privacy.AccountCommand;
import account.privacy.AccountPrivacy;
import anomaly.AppAnomaly;
import anomaly.AppAnomalyCommand;
import av.scan.ScanCommand;
import av.scan.ScanSdk;
import parental.CommandBase;
import parental.ParentalControlBridge;
import com.bd.android.connect.login.LoginUtils;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class CommandDispatcher implements CommandHandler {
    /**
     * The order of steps is required: the login check comes first, and refreshFeatures must run
     * before any flag is read, because refreshFeatures is what writes those flags.
     */
    public boolean isCommandAllowed(BaseCommand command) {
        Intrinsics.checkNotNullParameter(command, "cmd");
        boolean loggedIn = this.checkLoggedIn(command);
        // When the user is not logged in, checkLoggedIn has already sent NotLoggedIn through the
        // command's callback. This branch only switches every module off, and the command does not
        // get a second failure.
        if (!loggedIn) {
            EpaasLogger.INSTANCE.logVerbose("Not logged in. Disabling all");
            FeatureManager.INSTANCE.disableAllModules();
            return false;
        }

        // Refreshing on every command means that a subscription change takes effect at the next
        // command. Reading the flags without this refresh would use whatever state was stored last
        // time.
        FeatureManager.INSTANCE.refreshFeatures();
        boolean allowed = false;
        if (command instanceof ScanCommand) {
            // The scan, account and parental branches read their flags through FeatureManager,
            // which itself reads ModuleSettings. The other branches read ModuleSettings directly.
            allowed = FeatureManager.INSTANCE.isAntimalwareEnabled();
            // Every refusal in this method uses the same reason, ServerError wrapping the
            // NoSubscription singleton, whichever module flag was off.
            if (!allowed) {
                ((ScanCommand)command).getCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
            }
        } else {
            if (command instanceof ActionPublisher) {
                // This flag is set by refreshFeatures whenever "security", "ncc_full" or
                // "ncc_lite" is among the current features.
                allowed = ModuleSettings.instance.isFentaRelEnabled();
                if (!allowed) {
                    ((ActionPublisher)command).getCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof AccountCommand) {
                allowed = FeatureManager.INSTANCE.isPrivacyEnabled();
                if (!allowed) {
                    ((AccountCommand)command).getCallback().call(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof AntitheftCommand) {
                allowed = ModuleSettings.instance.isAntitheftEnabled();
                if (!allowed) {
                    ((AntitheftCommand)command).getCommandCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof CallbackCommand) {
                allowed = ModuleSettings.instance.isAppLockEnabled();
                if (!allowed) {
                    ((CallbackCommand)command).getCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof ZenlaVexCommand) {
                allowed = ModuleSettings.instance.isZenlaVexEnabled();
                if (!allowed) {
                    ((ZenlaVexCommand)command).getCallbacks().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof AppAnomalyCommand) {
                allowed = ModuleSettings.instance.isAppAnomalyEnabled();
                if (!allowed) {
                    ((AppAnomalyCommand)command).getCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof CommandBase) {
                // The pcaas flag is turned on by either "ncc_full" or "ncc_lite".
                allowed = FeatureManager.INSTANCE.isPcaasEnabled();
                if (!allowed) {
                    ((CommandBase)command).getCallback().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            } else if (command instanceof ChatCommand) {
                allowed = ModuleSettings.instance.isBelbeDexEnabled();
                if (!allowed) {
                    ((ChatCommand)command).getAction().invoke(new CommandResult.Failure(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                }
            }
        }
        // A command that matches none of the types above leaves allowed as false, and no callback
        // is invoked for it.
        return allowed;
    }

    /**
     * Returns the login state and, when it is false, also answers the command with a NotLoggedIn
     * Failure. The per-type branches mirror those in isCommandAllowed, and a command of an
     * unlisted type gets no answer.
     */
    public final boolean checkLoggedIn(@NotNull BaseCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        // The login state is read once here and used both for the callback choice and for the
        // return value, so both always agree.
        boolean isLoggedIn = LoginUtils.isLoggedIn();
        if (!isLoggedIn) {
            if (cmd instanceof ScanCommand) {
                ((ScanCommand)cmd).getCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof ActionPublisher) {
                ((ActionPublisher)cmd).getCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof AccountCommand) {
                ((AccountCommand)cmd).getCallback().call(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof AntitheftCommand) {
                ((AntitheftCommand)cmd).getCommandCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof CallbackCommand) {
                ((CallbackCommand)cmd).getCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof ZenlaVexCommand) {
                ((ZenlaVexCommand)cmd).getCallbacks().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof AppAnomalyCommand) {
                ((AppAnomalyCommand)cmd).getCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof CommandBase) {
                ((CommandBase)cmd).getCallback().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            } else if (cmd instanceof ChatCommand) {
                ((ChatCommand)cmd).getAction().invoke(new CommandResult.Failure(ActivationError.NotLoggedIn.INSTANCE));
            }
        }

        return isLoggedIn;
    }

    @Override
    public void dispatch( BaseCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");

        // All answers to refused commands, whether NotLoggedIn or NoSubscription, are sent inside
        // isCommandAllowed, so this method never invokes a callback itself.
        boolean allowed = this.isCommandAllowed(cmd);
        if (!allowed) {

            EpaasLogger.INSTANCE.logVerbose("Cannot send command: " + cmd);
        } else if (cmd instanceof ScanCommand) {
            // Each allowed command is passed, cast to its own type, to the sendCommand method of
            // the matching module singleton.
            ScanSdk.instance.sendCommand((ScanCommand)cmd);
        } else if (cmd instanceof ActionPublisher) {
            FentaRelDispatcher.instance.sendCommand((ActionPublisher)cmd);
        } else if (cmd instanceof AntitheftCommand) {
            Antitheft.instance.sendCommand((AntitheftCommand)cmd);
        } else if (cmd instanceof AccountCommand) {
            AccountPrivacy.INSTANCE.sendCommand((AccountCommand)cmd);
        } else if (cmd instanceof CallbackCommand) {
            AppLockManager.instance.sendCommand((CallbackCommand)cmd);
        } else if (cmd instanceof ZenlaVexCommand) {
            ZenlaVexBridge.instance.sendCommand((ZenlaVexCommand)cmd);
        } else if (cmd instanceof AppAnomalyCommand) {
            AppAnomaly.instance.sendCommand((AppAnomalyCommand)cmd);
        } else if (cmd instanceof CommandBase) {
            ParentalControlBridge.instance.sendCommand((CommandBase)cmd);
        } else if (cmd instanceof ChatCommand) {
            BelbeDex.instance.sendCommand((ChatCommand)cmd);
        }
    }
}
