package com.lantavia.lambada.shared.cloudcom;

/**
 * Thrown when a cloud request is not made because the device has no internet connection.
 */
public class InternetConnectionException extends Exception {
    public InternetConnectionException() {
        super("No internet connection");
    }
}
