package app.notify;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.modules.CommandDispatcher;

/**
 * Zero-argument factory used as the lazy initializer for PushClient's dispatcher. Each invoke
 * returns a new CommandDispatcher.
 */
final class CommandFactory extends Lambda<CommandDispatcher> implements Function0<CommandDispatcher> {
    public static final CommandFactory INSTANCE = new CommandFactory();

    CommandFactory() {
        super(0);
    }

    @Override
    public final CommandDispatcher invoke() {
        return new CommandDispatcher();
    }
}
