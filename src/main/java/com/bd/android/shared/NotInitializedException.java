package com.bd.android.shared;

/**
 * Thrown when a component is used before its initialisation. Details added to it are appended to
 * the message.
 */
public class NotInitializedException extends RuntimeException {

    private final StringBuilder details = new StringBuilder();

    public NotInitializedException(String message) {
        super(message);
    }

    public NotInitializedException withDetails(String detail) {
        return addDetail(detail);
    }

    public NotInitializedException addDetail(String detail) {
        details.append(details.length() == 0 ? " [" : "; ").append(detail);
        return this;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        return details.length() == 0 ? message : message + details + "]";
    }
}
