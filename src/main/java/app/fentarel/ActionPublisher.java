package app.fentarel;

import androidx.annotation.Nullable;

import core.Unit;

import functions.Callback;

import app.modules.BaseCommand;
import app.modules.CommandResult;

public class ActionPublisher<T> extends BaseCommand {

    @Nullable
    private Callback<CommandResult<? extends T, Object>, Unit> callback;

    /**
     * May return null, so callers must check before invoking the callback.
     */
    @Nullable
    public final Callback<CommandResult<? extends T, Object>, Unit> getCallback() {
        return callback;
    }
}
