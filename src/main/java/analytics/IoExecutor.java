/*
 * Runs a block against a receiver on a lazily created cached thread pool, then calls an optional
 * idle listener after the block. runAsync returns immediately, and callers such as EventManager
 * rely on it for fire-and-forget work.
 */
package analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoExecutor {

    /**
     * Double-checked lazy creation over a volatile field. The lock is EventTracker's Kotlin class
     * object, so any code synchronizing on that class shares this monitor.
     */
    private static ExecutorService getExecutor() {
        ExecutorService it = executor;
        if (it == null) {
            synchronized (Reflection.getOrCreateKotlinClass(EventTracker.class)) {
                it = executor;
                if (it == null) {
                    // A cached pool creates threads on demand and reuses idle ones.
                    it = Executors.newCachedThreadPool();
                    executor = it;
                }
            }
            Intrinsics.checkNotNullExpressionValue(it, "synchronized(EventsRepo:\u2026UTOR = it\n        }\n    }");
        }
        return it;
    }

    private static volatile Function0<Unit> idleListener = null;
    private static volatile ExecutorService executor = null;

    /**
     * Returns the receiver before the block has run. If the block throws, the exception surfaces
     * on the worker thread and the idle listener is skipped.
     */
    public static <T> T runAsync(final T receiver, final Function1<? super T, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                runBlock(receiver, block);
            }

            private final void runBlock(T receiver, Function1<? super T, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "$block");
                Thread.currentThread().isInterrupted();
                block.invoke(receiver);
                // The volatile listener is read once into a local, so a concurrent reset cannot
                // null it between the check and the call.
                Function0<Unit> function0 = idleListener;
                if (function0 != null) {
                    function0.invoke();
                }
            }

        });
        return receiver;
    }

}
