package sharing;

/** Whether the share card was closed in this run of the app. */
public final class ShareCardState {
    public static final ShareCardState INSTANCE = new ShareCardState();
    private boolean closed;

    private ShareCardState() {
    }

    public synchronized void markClosed() {
        closed = true;
    }
}
