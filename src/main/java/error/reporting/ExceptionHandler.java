/*
 * Receiver to which ExceptionReporter forwards the exceptions it does not filter out.
 */
package error.reporting;

public interface ExceptionHandler {
    void onError(Exception e);
}
