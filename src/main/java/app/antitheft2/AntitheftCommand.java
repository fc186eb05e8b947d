/*
 * Defines the command objects that Antitheft.sendCommand hands to a listener or parks until one
 * registers. The generic base keeps the caller's result callback, typed by the success payload T,
 * and Antitheft calls it through getCommandCallback when a command cannot start. Each nested
 * subclass fixes T as Boolean, a PhotoInfo list, a String list or Unit, and stores the same
 * callback again under its own narrower type. Some add one payload: a flag, a file name, an
 * Activity or a label. Three classes take no callback and give the base a no-op one, and the last
 * two types extend EmptyHolder instead, so they cannot be sent.
 */
package app.antitheft2;

import android.app.Activity;

import app.modules.BaseCommand;
import app.modules.CommandError;
import app.modules.CommandResult;
import app.modules.EmptyHolder;
import app.photo.PhotoInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.Unit;

/**
 * Base of every sendable command: T is the success payload of the CommandResult its callback
 * receives, and failures are typed as CommandError. Antitheft accepts AntitheftCommand<?>, so a
 * listener learns the concrete subclass and payload from the runtime class.
 */
public class AntitheftCommand<T> extends BaseCommand {
    /**
     * Held for the command's lifetime; Antitheft.sendCommand invokes it directly with a Failure
     * when neither a listener nor the SDK is available.
     */
    private final Function1<CommandResult<? extends T, ? extends CommandError>, Unit> commandCallback;

    /**
     * Accepting Function1<? super ...> lets a callback that handles a wider result type be passed.
     * The unchecked cast only changes the static type, so the stored object is the caller's own
     * function.
     */
    public AntitheftCommand(Function1<? super CommandResult<? extends T, ? extends CommandError>, Unit> cmdCallback) {
        // A null callback throws here, so no command of this base exists without a callback.
        Intrinsics.checkNotNullParameter(cmdCallback, "cmdCallback");
        this.commandCallback = (Function1<CommandResult<? extends T, ? extends CommandError>, Unit>) cmdCallback;
    }

    /**
     * Subclasses expose the same function again through getCallback; for subclasses that pass
     * their callback to super, both getters return one object.
     */
    public final Function1<CommandResult<? extends T, ? extends CommandError>, Unit> getCommandCallback() {
        return this.commandCallback;
    }

    /**
     * Boolean-result command whose only state is the callback, kept both here and in the base
     * field. Nothing but the class separates it from the other Boolean commands below.
     */
    public static final class BooleanCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public BooleanCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            // The null check runs before super, so a null callback throws before the base
            // constructor sees it. Both fields then hold the same function.
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * The result type is a list of PhotoInfo. The field below is declared with List<PhotoInfo>
     * rather than the wildcard form of T, and the raw cast in the constructor lets one function
     * object fill both fields.
     */
    public static final class ListCommand
            extends AntitheftCommand<List<? extends PhotoInfo>> {
        private final Function1<CommandResult<? extends List<PhotoInfo>, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<? extends List<PhotoInfo>, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public ListCommand(Function1<? super CommandResult<? extends List<PhotoInfo>, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<? extends List<PhotoInfo>, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Same shape as ListCommand, with a list of String as the success payload and no other state.
     */
    public static final class StringListCommand
            extends AntitheftCommand<List<? extends String>> {
        private final Function1<CommandResult<? extends List<String>, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<? extends List<String>, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public StringListCommand(Function1<? super CommandResult<? extends List<String>, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<? extends List<String>, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Identical in structure to BooleanCommand; a listener can tell the two apart only through
     * their class.
     */
    public static final class BooleanQueryCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public BooleanQueryCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Built without a caller callback: the constructor gives the base a lambda that ignores the
     * result and returns Unit.INSTANCE, so a Failure sent through getCommandCallback has no
     * effect. The field here is not final, and no code in this class assigns it, so getCallback
     * returns null.
     */
    public static final class PendingBooleanCommand
            extends AntitheftCommand<Boolean> {
        private Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        /**
         * Protected on a final class, so callers outside app.antitheft2 cannot construct it.
         */
        protected PendingBooleanCommand() {
            super(result -> Unit.INSTANCE);
        }
    }

    /**
     * This class and the five after it repeat BooleanCommand's layout exactly: a Boolean result
     * and a callback stored twice, with no payload.
     */
    public static final class StatusCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public StatusCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            // The raw Function1 cast drops the generic type for the super call only; the same
            // reference is stored in callback on the next line.
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class LockStateCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public LockStateCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * The callback field is final and set in the constructor. The listener's onCommand receives
     * this same object, so it answers the callback given at construction.
     */
    public static final class WipeStateCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public WipeStateCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Success delivers a Boolean; Antitheft ignores the Unit that the callback returns.
     */
    public static final class AlarmStateCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public AlarmStateCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class SirenStateCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public SirenStateCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class GpsStateCommand
            extends AntitheftCommand<Boolean> {
        private final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Boolean, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public GpsStateCommand(Function1<? super CommandResult<Boolean, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Boolean, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Unit as T means success carries no data beyond the CommandResult variant itself. The final
     * flag is fixed at construction and read through getFlag.
     */
    public static final class FlagCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final boolean flag;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final boolean getFlag() {
            return this.flag;
        }

        public FlagCommand(boolean flag, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            // This check runs before super, so a null callback throws before anything is stored.
            // The flag and callback fields are assigned after the base constructor has stored the
            // callback.
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.flag = flag;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Same fields and constructor as FlagCommand. The two are distinguished only by class, as are
     * FlagReportCommand, FlagActionCommand and FlagToggleCommand below.
     */
    public static final class FlagStateCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final boolean flag;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final boolean getFlag() {
            return this.flag;
        }

        public FlagStateCommand(boolean flag, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.flag = flag;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Unit result with no payload: the command is fully described by its class and callback.
     */
    public static final class PlainCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public PlainCommand(Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class FlagReportCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final boolean flag;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final boolean getFlag() {
            return this.flag;
        }

        public FlagReportCommand(boolean flag, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            // A primitive boolean cannot be null, so only the callback is checked.
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.flag = flag;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Like the Pending classes, it is built with a no-op base callback. Both label and callback
     * are non-final and unassigned in this class, so getLabel and getCallback return null.
     */
    public static final class LabelCommand
            extends AntitheftCommand<Unit> {
        private Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private String label;

        public final String getLabel() {
            return this.label;
        }

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        protected LabelCommand() {
            super(result -> Unit.INSTANCE);
        }
    }

    public static final class FlagActionCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final boolean flag;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final boolean getFlag() {
            return this.flag;
        }

        public FlagActionCommand(boolean flag, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.flag = flag;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class FlagToggleCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final boolean flag;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final boolean getFlag() {
            return this.flag;
        }

        public FlagToggleCommand(boolean flag, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.flag = flag;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * The Unit-result counterpart of PendingBooleanCommand: results handed to getCommandCallback
     * are dropped, and getCallback returns null.
     */
    public static final class PendingCommand
            extends AntitheftCommand<Unit> {
        private Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        protected PendingCommand() {
            super(result -> Unit.INSTANCE);
        }
    }

    /**
     * Unit result, callback only; same layout as PlainCommand and SnapshotCommand.
     */
    public static final class ReportCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public ReportCommand(Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    public static final class SnapshotCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public SnapshotCommand(Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Adds a non-null file name fixed at construction. No format or emptiness check is made, so an
     * empty string is accepted.
     */
    public static final class FileCommand
            extends AntitheftCommand<Unit> {
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;
        private final String fileName;

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public FileCommand(String fileName, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            // fileName is checked before callback, so if both are null the error names fileName.
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.fileName = fileName;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Keeps a strong reference to the given Activity for as long as this command object is
     * reachable, including while anything holds the command.
     */
    public static final class ActivityCommand
            extends AntitheftCommand<Unit> {
        private final Activity activity;
        private final Function1<CommandResult<Unit, ? extends CommandError>, Unit> callback;

        public final Activity getActivity() {
            return this.activity;
        }

        public final Function1<CommandResult<Unit, ? extends CommandError>, Unit> getCallback() {
            return this.callback;
        }

        public ActivityCommand(Activity activity, Function1<? super CommandResult<Unit, ? extends CommandError>, Unit> callback) {
            // activity is checked first, so a null activity is reported even if callback is also
            // null.
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(callback, "callback");
            super((Function1) callback);
            this.activity = activity;
            this.callback = (Function1<CommandResult<Unit, ? extends CommandError>, Unit>) callback;
        }
    }

    /**
     * Extends EmptyHolder, not AntitheftCommand, so Antitheft.sendCommand cannot take it. It has
     * no callback and just pairs a boolean with a message.
     */
    public static final class MessageCommand
            extends EmptyHolder {
        private final boolean enabled;
        private final String message;

        public final String getMessage() {
            return this.message;
        }

        public final boolean getEnabled() {
            return this.enabled;
        }

        /**
         * message is not null-checked, so getMessage may return null.
         */
        public MessageCommand(boolean enabled, String message) {
            this.enabled = enabled;
            this.message = message;
        }
    }

    /**
     * Another EmptyHolder value type holding one int. Any int, including zero and negative values,
     * is stored as given.
     */
    public static final class ValueCommand
            extends EmptyHolder {
        private final int value;

        public final int getValue() {
            return this.value;
        }

        public ValueCommand(int value) {
            this.value = value;
        }
    }
}
