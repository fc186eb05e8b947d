/*
 * Checked exception thrown by AppRepController.sendIfDue within the twelve-hour window. getElapsed
 * holds the remaining wait and getRequired the full interval, both in milliseconds.
 */
package com.lantavia.lambada.gplay.cs;

public class GooglePlayTooEarlyException extends Exception {
    private final long elapsedMillis;
    private final long requiredMillis;

    public GooglePlayTooEarlyException(long elapsed, long required) {
        requiredMillis = required;
        elapsedMillis = elapsed;
    }

    public long getElapsed() {
        return elapsedMillis;
    }

    public long getRequired() {
        return requiredMillis;
    }
}
