package scanner.playstore;

import com.lantavia.lambada.shared.context.AppContext;

public class ScannerHolder {

    private static final Object lock = new Object();

    private static PlayStoreNodeScanner instance;

    private static void createInstance(AppContext appContext) {
        instance = new PlayStoreNodeScanner(appContext);
        instance.setEnabled(true);
    }

    /**
     * The lock ensures only one scanner is built. The first caller's context is used and later
     * contexts are ignored.
     */
    private static void ensureInstance(AppContext appContext) {
        synchronized (lock) {
            if (null == instance)
                createInstance(appContext);
        }
    }

    public static PlayStoreNodeScanner getInstance(AppContext appContext) {
        ensureInstance(appContext);

        return instance;
    }
}
