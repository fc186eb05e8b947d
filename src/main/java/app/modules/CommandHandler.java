/*
 * A single-method contract for handing a command off to be routed, implemented by
 * CommandDispatcher.
 */
package app.modules;

public interface CommandHandler {
    void dispatch(BaseCommand command);
}
