/*
 * Single-method callback interface that hands one integer result to its receiver.
 */
package accounts;

public interface IntCallback {
    void onResult(int i);
}
