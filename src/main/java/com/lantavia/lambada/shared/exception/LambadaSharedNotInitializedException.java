package com.lantavia.lambada.shared.exception;

/**
 * Thrown when a shared Lambada component (the app context, the device state) is used before it
 * was initialized.
 */
public class LambadaSharedNotInitializedException extends RuntimeException {
    public LambadaSharedNotInitializedException() {
        super("Lambada shared component used before it was initialized");
    }
}
