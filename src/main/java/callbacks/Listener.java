/*
 * A callback with a single no-argument action.
 */
package callbacks;

public interface Listener {
    void execute();
}
