package g7;

/** A file event: the file's path and the FileObserver event type. */
public final class SystemEvent {
    private final String path;
    private final int type;

    public SystemEvent(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ":" + path;
    }
}
