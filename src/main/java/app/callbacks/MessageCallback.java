/*
 * Declares a single callback that receives one string message.
 */
package app.callbacks;

public interface MessageCallback {
    void accept(String message);
}
