package oe;

/**
 * Lowest browser versions web protection reads (0: any version).
 */
public final class WebSecurityVersions {
    public static final int BRAVE_MIN_VERSION = 0;

    private WebSecurityVersions() {
    }
}
