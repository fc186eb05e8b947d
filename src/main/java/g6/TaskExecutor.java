package g6;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on its own background thread and reports each task's end on a
 * chosen looper.
 */
public final class TaskExecutor {

    /** The task ran to its end. */
    private static final int STATUS_OK = 0;
    /** The task threw. */
    private static final int STATUS_FAILED = 1;

    public interface CompletionListener<T> {
        void onComplete(T result, int status);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Task<Void> submit(Runnable runnable) {
        final Task<Void> task = new Task<>();
        executor.execute(() -> {
            try {
                runnable.run();
                task.finish(null, STATUS_OK);
            } catch (RuntimeException e) {
                task.finish(null, STATUS_FAILED);
            }
        });
        return task;
    }

    public void shutdown() {
        executor.shutdown();
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * A submitted task. The listener hears of its end once, on the given looper, also when it is
     * set after the task ended.
     */
    public static final class Task<T> {
        private boolean done;
        private T result;
        private int status;
        private CompletionListener<T> listener;
        private Handler handler;

        public synchronized void onComplete(CompletionListener<T> listener, Looper looper) {
            this.listener = listener;
            this.handler = new Handler(looper);
            if (done) {
                deliver();
            }
        }

        synchronized void finish(T result, int status) {
            this.result = result;
            this.status = status;
            this.done = true;
            if (listener != null) {
                deliver();
            }
        }

        private void deliver() {
            final CompletionListener<T> l = listener;
            final T r = result;
            final int s = status;
            listener = null;
            handler.post(() -> l.onComplete(r, s));
        }
    }
}
