/*
 * Pairs a throwable with a descriptive message.
 */
package app.nativeloader;

public class ErrorInfo {
    Throwable cause;
    String message;

    public ErrorInfo(Throwable cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
