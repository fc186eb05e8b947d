/*
 * Single-method callback that is handed one boolean value.
 */
package app.listeners;

public interface BooleanListener {
    void onChanged(boolean value);
}
