package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the main thread, on a small pool shared by the whole app.
 */
public final class BackgroundExecutor {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "BackgroundExecutor");
        t.setDaemon(true);
        return t;
    });

    public Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
