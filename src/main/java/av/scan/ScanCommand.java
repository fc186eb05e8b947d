package av.scan;

import app.modules.BaseCommand;
import app.modules.CommandResult;
import app.modules.ScanErrorCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Command for the antimalware (scan) module, sent through PushClient and handed to ScanSdk. Its
 * callback receives the result, whose value type is T.
 */
public class ScanCommand<T> extends BaseCommand {
    private final Function1<CommandResult<? extends T, ? extends ScanErrorCode>, Unit> callback;

    public ScanCommand(Function1<? super CommandResult<? extends T, ?>, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1) callback;
    }

    public final Function1<CommandResult<? extends T, ? extends ScanErrorCode>, Unit> getCallback() {
        return this.callback;
    }

    public final Function1<CommandResult<? extends T, ? extends ScanErrorCode>, Unit> getOnResult() {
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

        public final boolean getEnabled() {
            return enabled;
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
    /** On-demand scan of the installed apps. */
    public static final class StartScanCommand extends ScanCommand<ScanCommandResult> {
        public StartScanCommand(Function1<? super CommandResult<? extends ScanCommandResult, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** On-demand scan, answered as StartScanCommand. */
    public static final class ScanAsyncCommand extends ScanCommand<ScanCommandResult> {
        public ScanAsyncCommand(Function1<? super CommandResult<? extends ScanCommandResult, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Scan of the APK files in shared storage. */
    public static final class ScanFileCommand extends ScanCommand<ScanCommandResult> {
        public ScanFileCommand(Function1<? super CommandResult<? extends ScanCommandResult, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Scan of one package or file (a path). */
    public static final class ScanWithCallbackCommand extends ScanCommand<ScanCommandResult> {
        private final String target;

        public ScanWithCallbackCommand(String target, Function1<? super CommandResult<? extends ScanCommandResult, ?>, Unit> callback) {
            super(callback);
            this.target = target;
        }

        public final String getTarget() {
            return target;
        }
    }

    /** Scan of one package; its result goes to the scan listeners. */
    public static final class ScanPackageCommand extends ScanCommand<Unit> {
        private final String packageName;

        public ScanPackageCommand(String packageName, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.packageName = packageName;
        }

        public final String getPackageName() {
            return packageName;
        }
    }

    /** Asks the user to uninstall a package. */
    public static final class DeletePackageCommand extends ScanCommand<Unit> {
        private final String packageName;

        public DeletePackageCommand(String packageName, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.packageName = packageName;
        }

        public final String getPackageName() {
            return packageName;
        }
    }

    /** Cancels the scan started by the command whose callback is scanCallback. */
    public static final class CancelScanCommand extends ScanCommand<Unit> {
        private final Function1<CommandResult<? extends ScanCommandResult, ? extends ScanErrorCode>, Unit> scanCallback;

        public CancelScanCommand(Function1<CommandResult<? extends ScanCommandResult, ? extends ScanErrorCode>, Unit> scanCallback, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.scanCallback = scanCallback;
        }

        public final Function1<CommandResult<? extends ScanCommandResult, ? extends ScanErrorCode>, Unit> getScanCallback() {
            return scanCallback;
        }
    }

    /** Stops a running scan request. */
    public static final class StopJobCommand extends ScanCommand<Unit> {
        private final int jobId;

        public StopJobCommand(int jobId, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.jobId = jobId;
        }

        public final int getJobId() {
            return jobId;
        }
    }

    /** Starts a stopped scan request again. */
    public static final class ResumeJobCommand extends ScanCommand<Unit> {
        private final int jobId;

        public ResumeJobCommand(int jobId, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.jobId = jobId;
        }

        public final int getJobId() {
            return jobId;
        }
    }

    /** Suspends (true) or resumes (false) scanning. */
    public static final class SuspendCommand extends ScanCommand<Unit> {
        private final boolean value;

        public SuspendCommand(boolean value, Function1<? super CommandResult<? extends Unit, ?>, Unit> callback) {
            super(callback);
            this.value = value;
        }

        public final boolean getValue() {
            return value;
        }
    }

    /** Whether a scan is running. */
    public static final class GetStatusCommand extends ScanCommand<Boolean> {
        public GetStatusCommand(Function1<? super CommandResult<? extends Boolean, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Version of the scan engine. */
    public static final class GetVersionCommand extends ScanCommand<String> {
        public GetVersionCommand(Function1<? super CommandResult<? extends String, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Threats found by the last scan. */
    public static final class GetCountCommand extends ScanCommand<Integer> {
        public GetCountCommand(Function1<? super CommandResult<? extends Integer, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Whether scanning is on. */
    public static final class GetStateCommand extends ScanCommand<Boolean> {
        public GetStateCommand(Function1<? super CommandResult<? extends Boolean, ?>, Unit> callback) {
            super(callback);
        }
    }

    /** Time of the last scan. */
    public static final class GetTimeCommand extends ScanCommand<Long> {
        public GetTimeCommand(Function1<? super CommandResult<? extends Long, ?>, Unit> callback) {
            super(callback);
        }
    }
}
