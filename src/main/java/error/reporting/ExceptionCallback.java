/*
 * Callback that receives an exception reported elsewhere in the app.
 */
package error.reporting;

public interface ExceptionCallback {
    void onError(Exception e);
}
