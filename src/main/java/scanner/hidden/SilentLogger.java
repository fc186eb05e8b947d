package scanner.hidden;

import logging.ErrorListener;

/**
 * Error listener that discards every error and log message it receives.
 */
public final class SilentLogger implements ErrorListener {

    @Override
    public void logException(Throwable t) {
    }

    @Override
    public void log(String s) {
    }
}
