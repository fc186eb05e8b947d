/*
 * Contract that dispatches a checked state with a ConfigureCallback and integer flags.
 */
package antitheft2;

public interface ConfigureRequester {
    void dispatch(boolean checked, ConfigureCallback callback, int flags);
}
