package app.modules;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Outcome of a module command, handed to the command's callback: a value on success, or an
 * ActivationError on failure. T is the value type, E the error payload type.
 *
 * The failure side is CommandResultError. The modules build failures under the names Failure,
 * Error and CommandError; each of them is a CommandResultError, Failure and Error are also
 * CommandErrors, and Error is also a Failure, so a check for the wider name sees them too.
 */
public abstract class CommandResult<T, E> {

    private CommandResult() {
    }

    public static final class CommandResultValue<T, E> extends CommandResult<T, E> {
        private final T value;

        public CommandResultValue(T value) {
            super();
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }

        @NotNull
        @Override
        public String toString() {
            return "CommandResultValue(value=" + this.value + ")";
        }
    }

    public static class CommandResultError<T, E> extends CommandResult<T, E> {
        @NotNull
        private final ActivationError<?> error;

        public CommandResultError(@NotNull ActivationError<?> error) {
            super();
            Intrinsics.checkNotNullParameter(error, "error");
            this.error = error;
        }

        @NotNull
        public final ActivationError<?> getError() {
            return this.error;
        }

        @NotNull
        @Override
        public String toString() {
            return getClass().getSimpleName() + "(error=" + this.error.describe() + ")";
        }
    }

    public static class CommandError<T, E> extends CommandResultError<T, E> {
        public CommandError(@NotNull ActivationError<?> error) {
            super(error);
        }
    }

    public static class Failure<T, E> extends CommandError<T, E> {
        public Failure(@NotNull ActivationError<?> error) {
            super(error);
        }
    }

    public static final class Error<T, E> extends Failure<T, E> {
        public Error(@NotNull ActivationError<?> error) {
            super(error);
        }
    }
}
