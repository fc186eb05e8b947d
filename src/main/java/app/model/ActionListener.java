/*
 * Callback contract for a primary and a secondary action; neither method uses T.
 */
package app.model;

public interface ActionListener<T> {
    void onPrimaryAction();
    void onSecondaryAction();
}
