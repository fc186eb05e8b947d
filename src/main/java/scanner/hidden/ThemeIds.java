package scanner.hidden;

/**
 * Theme identifiers kept as fixed integer constants for shared use.
 */
public final class ThemeIds {

    public static final int dialogTheme = 2132017453;

    public static final int alertTheme = 2132017454;

    public static final int toolbarTheme = 2132017609;
}
