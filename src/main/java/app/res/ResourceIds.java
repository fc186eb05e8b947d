package app.res;

/**
 * Cannot be subclassed; all callers share the single static id value.
 */
public final class ResourceIds {
    // Android resource identifier
    public static int resourceId = 2131820966;
}
