package app.common;

/**
 * Argument checks for constructors.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
