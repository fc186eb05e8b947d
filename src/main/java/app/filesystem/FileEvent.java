package app.filesystem;

/**
 * One file event on the monitored storage. The type is the listener's event type that matched
 * (FileObserver event bits); the extension includes the leading dot, e.g. ".apk".
 */
public class FileEvent {
    private final int type;
    private final String path;
    private final String extension;

    public FileEvent(int type, String path, String extension) {
        this.type = type;
        this.path = path;
        this.extension = extension;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }
}
