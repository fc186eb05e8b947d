/*
 * Checked exception carrying two millisecond values, elapsed and required; the constructor takes
 * elapsed first and stores them unchanged.
 */
package com.lantavia.lambada.cloudcom;

public class NotEnoughTimePassedException extends Exception {
    private long elapsedMillis;
    private long requiredMillis;

    public NotEnoughTimePassedException(long elapsed, long required) {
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
