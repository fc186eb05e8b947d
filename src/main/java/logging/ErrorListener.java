package logging;

/**
 * Receiver of error reports: plain messages and exceptions. The on* forms are the names some
 * callers report through; they forward to log and logException.
 */
public interface ErrorListener {

    /** Nothing by default (a listener that ignores reports). */
    default void log(String message) {
    }

    default void logException(Throwable throwable) {
    }

    /** A plain message (app.antitheft.NoOpErrorListener). */
    default void onMessage(String message) {
        log(message);
    }

    default void onError(String message) {
        log(message);
    }

    /** A result in JSON (scan2.ResultNotifier). */
    default void onResult(String json) {
        log(json);
    }

    /** The app lock engine's name for logException. */
    default void reportException(Throwable throwable) {
        logException(throwable);
    }

    default void onException(Throwable throwable) {
        logException(throwable);
    }

    default void onError(Throwable throwable) {
        logException(throwable);
    }
}
