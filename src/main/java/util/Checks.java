package util;

import java.util.Objects;

/**
 * Argument and equality checks used by the account-privacy models.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T requireNonNull(T value, String message) {
        return Objects.requireNonNull(value, message);
    }

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
