package app.modules;

/**
 * Payload of a module action that the server or the module refused, carried by
 * ActivationError.ActionError; the account privacy and anti-theft commands report their action
 * errors with subtypes of it.
 */
public abstract class CommandError extends Error {
    protected CommandError() {
    }

    /**
     * The plain refusal of an account action, e.g. a wrong or expired validation code.
     */
    public static class Standard extends CommandError {
    }
}
