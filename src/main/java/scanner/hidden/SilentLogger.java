package scanner.hidden;

import listeners.ErrorListener;

/**
 * Error listener that discards every error and log message it receives.
 */
public final class SilentLogger implements ErrorListener {

    @Override
    public void onError(Throwable t) {
    }

    @Override
    public void onLog(String s) {
    }
}
