/*
 * Single-method callback interface that hands one boolean result to its receiver.
 */
package accounts;

public interface BoolCallback {
    void onResult(boolean z);
}
