package ids;

/**
 * Stable integer ids derived from names, for notification ids and PendingIntent request codes.
 */
public final class FileIdentifier {
    private FileIdentifier() {
    }

    /**
     * The same name always gives the same id, also across restarts.
     */
    public static int generateId(String name) {
        return name == null ? 0 : name.hashCode();
    }

    public static int getId(String name) {
        return generateId(name);
    }

    public static int create(String name) {
        return generateId(name);
    }
}
