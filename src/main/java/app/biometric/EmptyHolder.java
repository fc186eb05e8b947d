package app.biometric;

/**
 * Declares no members and is final, so it cannot be subclassed either.
 */
public final class EmptyHolder {
}
