/*
 * Callback for choosing one item by its id, or for clearing the choice.
 */
package app.ui2;

public interface SelectionListener {
    void onSelected(int selectedId);
    void onReset();
}
