package app.fentarel;

import androidx.annotation.Nullable;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.modules.BaseCommand;
import app.modules.CommandResult;

public class ActionPublisher<T> extends BaseCommand {

    @Nullable
    private Function1<CommandResult<? extends T, Object>, Unit> callback;

    public ActionPublisher(@Nullable Function1<CommandResult<? extends T, Object>, Unit> callback) {
        this.callback = callback;
    }

    /**
     * May return null, so callers must check before invoking the callback.
     */
    @Nullable
    public final Function1<CommandResult<? extends T, Object>, Unit> getCallback() {
        return callback;
    }
}
