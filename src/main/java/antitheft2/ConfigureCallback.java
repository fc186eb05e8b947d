/*
 * Single-method callback passed to ConfigureRequester.dispatch to signal completion.
 */
package antitheft2;

public interface ConfigureCallback {
    void onFinished();
}
