/*
 * Holds the command objects that carry one privacy-account request from a sender to whichever
 * listener handles it. The requests are registering, confirming, setting or deleting an email,
 * deleting a leak record, fetching the account list, or changing the enabled flag and state. Most
 * nested commands store their own arguments plus a callback, which the handler invokes with a
 * CommandResult holding either a value or an SdkError. The base class keeps that same callback
 * under a wider wildcard type, so generic code such as AccountPrivacy.sendCommand can answer any
 * command without knowing its subclass. Subclasses keep a second, narrower reference to the same
 * object for handlers that know the concrete type.
 */
package account.privacy;

import base.NoValue;

import functions.Callback;

import java.util.List;

import app.modules.BaseCommand;
import app.modules.CommandResult;
import app.modules.EmptyHolder;
import app.modules.SdkError;

/**
 * T is the success value type the callback receives; commands that report only success or failure
 * use NoValue.
 */
public class AccountCommand<T> extends BaseCommand {
    /**
     * This is the object passed to the constructor, retyped so the handler can hand it a
     * CommandResult of any subtype of T. Generic types are erased, so this shape is not checked at
     * run time.
     */
    private final Callback<CommandResult<? extends T, ? extends SdkError>, NoValue> callback;

    public final Callback<CommandResult<? extends T, ? extends SdkError>, NoValue> getCallback() {
        return this.callback;
    }

    /**
     * The ? super bound lets a callback written for a broader result type be passed in. The double
     * cast through the raw Callback type changes only the static type; the reference stored is the
     * one given.
     */
    public AccountCommand(final Callback<? super CommandResult<? extends T, ? extends SdkError>, NoValue> cmdCallback) {
        super();
        this.callback = (Callback<CommandResult<? extends T, ? extends SdkError>, NoValue>) (Callback) cmdCallback;
    }

    /**
     * Carries an email to register; its callback receives NoValue on success or an SdkError.
     */
    public static final class RegisterEmailCommand extends AccountCommand<NoValue> {
        private final String email;
        /**
         * This is a narrower view of the callback also held by the base class; getRegisterCallback
         * and getCallback return the same object.
         */
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getRegisterCallback() {
            return this.callback;
        }

        public final String getEmail() {
            return this.email;
        }

        public RegisterEmailCommand(final String email, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            // The base constructor needs the wider wildcard type, so the argument is cast first; a
            // cast makes no copy.
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.email = email;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }
    }

    /**
     * Carries the email to remove and follows the same callback pattern as RegisterEmailCommand.
     */
    public static final class DeleteEmailCommand extends AccountCommand<NoValue> {
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;
        private final String email;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getDeleteCallback() {
            return this.callback;
        }

        public final String getDeleteEmail() {
            return this.email;
        }

        public DeleteEmailCommand(final String email, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.email = email;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }
    }

    /**
     * Carries the LeakRecord to delete. The record is held by reference, so changes made to it
     * after construction are visible to the handler.
     */
    public static final class DeleteLeakCommand extends AccountCommand<NoValue> {
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;
        private final LeakRecord leak;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getDeleteLeakCallback() {
            return this.callback;
        }

        public final LeakRecord getLeak() {
            return this.leak;
        }

        public DeleteLeakCommand(final LeakRecord leak, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.leak = leak;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }
    }

    /**
     * Has the same shape as RegisterEmailCommand but is a separate type, so a listener can tell
     * the two requests apart by class.
     */
    public static final class SetEmailCommand extends AccountCommand<NoValue> {
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;
        private final String email;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getEmailCallback() {
            return this.callback;
        }

        public final String getEmail() {
            return this.email;
        }

        public SetEmailCommand(final String email, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.email = email;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }
    }

    public static final class ResolveLeakCommand extends AccountCommand<NoValue> {
        private Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;
        private LeakRecord leak;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getResolveCallback() {
            return this.callback;
        }

        public final LeakRecord getResolveLeak() {
            return this.leak;
        }

        protected ResolveLeakCommand() {
            super(null);
        }
    }

    /**
     * Holds one boolean that is fixed at construction and has no setter.
     */
    public static final class EnabledResult extends EmptyHolder {
        private final boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public EnabledResult(final boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The base type uses List<? extends AccountData>, while this class keeps a callback typed for
     * List<AccountData>; both fields point to the one callback.
     */
    public static final class GetLeaksCommand extends AccountCommand<List<? extends AccountData>> {
        private final Callback<CommandResult<? extends List<AccountData>, ? extends SdkError>, NoValue> callback;

        public final Callback<CommandResult<? extends List<AccountData>, ? extends SdkError>, NoValue> getLeaksCallback() {
            return this.callback;
        }

        public GetLeaksCommand(final Callback<? super CommandResult<? extends List<AccountData>, ? extends SdkError>, NoValue> callback) {
            // This cast widens List<AccountData> to List<? extends AccountData> so the base
            // constructor accepts the argument.
            super((Callback<? super CommandResult<? extends List<? extends AccountData>, ? extends SdkError>, NoValue>) callback);
            this.callback = (Callback<CommandResult<? extends List<AccountData>, ? extends SdkError>, NoValue>) callback;
        }
    }

    /**
     * Pairs an email with the code that confirms it; note that the constructor takes the email
     * before the code.
     */
    public static final class ConfirmCodeCommand extends AccountCommand<NoValue> {
        private final String code;
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;
        private final String email;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getConfirmCallback() {
            return this.callback;
        }

        public final String getCode() {
            return this.code;
        }

        public final String getConfirmEmail() {
            return this.email;
        }

        public ConfirmCodeCommand(final String email, final String code, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.email = email;
            this.code = code;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }

    }

    /**
     * Carries the wanted enabled flag; completion is reported through the callback with NoValue.
     */
    public static final class SetEnabledCommand extends AccountCommand<NoValue> {
        private final boolean enabled;
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getEnabledCallback() {
            return this.callback;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public SetEnabledCommand(final boolean enabled, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.enabled = enabled;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }

    }

    /**
     * Carries an enabled flag together with an int state, both stored as given with no range check
     * in this class.
     */
    public static final class SetStateCommand extends AccountCommand<NoValue> {
        private final boolean enabled;

        private final int state;
        private final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> callback;

        public final Callback<CommandResult<NoValue, ? extends SdkError>, NoValue> getStateCallback() {
            return this.callback;
        }

        public final int getState() {
            return this.state;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public SetStateCommand(final boolean enabled, final int state, final Callback<? super CommandResult<NoValue, ? extends SdkError>, NoValue> callback) {
            super((Callback<? super CommandResult<? extends NoValue, ? extends SdkError>, NoValue>) callback);
            this.enabled = enabled;
            this.state = state;
            this.callback = (Callback<CommandResult<NoValue, ? extends SdkError>, NoValue>) callback;
        }
    }

}
