/*
 * An ErrorListener that discards every error and message.
 */
package app.antitheft;

import logging.ErrorListener;

public final class NoOpErrorListener implements ErrorListener {
    @Override
    public void onError(final Throwable t) {
    }

    @Override
    public void onMessage(final String s) {
    }
}
