package av.scan;

import app.modules.BaseCommand;
import app.modules.CommandResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Command for the antimalware (scan) module, sent through PushClient and handed to ScanSdk. Its
 * callback receives the result, whose value type is T.
 */
public class ScanCommand<T> extends BaseCommand {
    private final Function1<CommandResult<? extends T, ?>, Unit> callback;

    public ScanCommand(Function1<? super CommandResult<? extends T, ?>, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<CommandResult<? extends T, ?>, Unit>) callback;
    }

    public final Function1<CommandResult<? extends T, ?>, Unit> getCallback() {
        return this.callback;
    }

    /**
     * Base of the commands that switch one scan setting on or off.
     */
    public abstract static class SetStatusCommand extends ScanCommand<Unit> {
        private final boolean enabled;

        SetStatusCommand(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "(enabled=" + this.enabled + ")";
        }
    }

    /** Asks whether files are scanned on download. */
    public static final class GetOnDownloadScanStatus extends ScanCommand<Boolean> {
        public GetOnDownloadScanStatus(Function1<? super CommandResult<? extends Boolean, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Asks whether the storage scan is on. */
    public static final class GetScanStorageStatus extends ScanCommand<Boolean> {
        public GetScanStorageStatus(Function1<? super CommandResult<? extends Boolean, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Asks whether files are scanned on upload. */
    public static final class GetOnUploadStatus extends ScanCommand<Boolean> {
        public GetOnUploadStatus(Function1<? super CommandResult<? extends Boolean, ?>, Unit> callback) {
            super(callback);
        }
    }

    public static final class SetOnBootScanStatus extends SetStatusCommand {
        public SetOnBootScanStatus(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(enabled, callback);
        }
    }

    public static final class SetOnDownloadScanStatus extends SetStatusCommand {
        public SetOnDownloadScanStatus(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(enabled, callback);
        }
    }

    public static final class SetOnDownloadScanStatusAlt extends SetStatusCommand {
        public SetOnDownloadScanStatusAlt(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(enabled, callback);
        }
    }

    public static final class SetScanStorageStatus extends SetStatusCommand {
        public SetScanStorageStatus(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(enabled, callback);
        }
    }

    public static final class SetOnUploadStatus extends SetStatusCommand {
        public SetOnUploadStatus(boolean enabled, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(enabled, callback);
        }
    }
}
