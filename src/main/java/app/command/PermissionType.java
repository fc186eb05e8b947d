package app.command;

/**
 * Android permissions App Lock needs and may be missing.
 */
public enum PermissionType {
    DRAW_OVER_OTHER_APPS,
    USAGE_ACCESS
}
