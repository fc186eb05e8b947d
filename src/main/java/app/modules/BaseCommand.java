package app.modules;

import android.util.Log;

/**
 * Base of every module command sent through a CommandHandler. A handler stores the outcome on the
 * command with setResult before it runs the command's callback, and may log it with log.
 */
public abstract class BaseCommand {
    private static final String TAG = "BaseCommand";

    private CommandResult<?, ?> result;

    public final void setResult(CommandResult<?, ?> result) {
        this.result = result;
    }

    public final void log(CommandResult<?, ?> result) {
        Log.d(TAG, getClass().getSimpleName() + ": " + result);
    }
}
