/*
 * Callback that reports only whether an asynchronous query, such as queryProducts, succeeded.
 */
package billing;

public interface ResultListener {

    void onResult(boolean success);
}
