package base;

/**
 * The single "no result" value of callbacks that return nothing.
 */
public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }
}
