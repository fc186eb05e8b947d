/*
 * Single-method callback that receives a message string.
 */
package app.model;

public interface MessageListener {
    void onMessage(String message);
}
