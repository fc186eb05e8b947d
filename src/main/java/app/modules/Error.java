package app.modules;

/**
 * Payload type of a command failure. ActivationError.ActionError carries a subtype of it; the
 * nested types are the failures of the photo, biometric, trusted Wi-Fi and PIN commands.
 */
public abstract class Error {

    protected Error() {
    }

    public static class PhotoError extends Error {
    }

    public static class BiometricError extends Error {
    }

    public static class WifiError extends Error {
    }

    public static class PinError extends Error {
    }
}
