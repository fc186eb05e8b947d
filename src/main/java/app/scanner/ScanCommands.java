/*
 * Reads and sets scan feature switches (on-download, on-upload, storage and on-boot scanning) by
 * sending ScanCommand objects through PushClient.INSTANCE, each with a callback that handles its
 * CommandResult. The getters seed a one-element Boolean array with TRUE, let the callback
 * overwrite it on a value result, and return whatever the array holds once send returns. The
 * result reflects the callback only if it has run by then; otherwise, or on failure, the getter
 * reports true. The setters are fire-and-forget: their callbacks only log success or pass a
 * Failure's error to ScanErrorLogger.
 */
package app.scanner;

import av.scan.ScanCommand;

import app.modules.CommandResult;

import app.notify.PushClient;

import com.bd.android.shared.AppLog;

import kotlin.Unit;

/**
 * Utility class for scan related commands.
 */
public class ScanCommands {

    public static boolean isDownloadScanOn() {
        // A one-element array because the lambda can only capture effectively final locals but
        // must still write the result back; TRUE is the answer whenever no value arrives.
        final Boolean[] state = new Boolean[]{Boolean.TRUE};

        PushClient.INSTANCE.send(new ScanCommand.GetOnDownloadScanStatus(result -> onDownloadScanStatus(state, result)));

        // Boolean.TRUE.equals rather than unboxing, so a null stored by the callback yields false
        // instead of a NullPointerException.
        return Boolean.TRUE.equals(state[0]);
    }

    public static boolean isScanStorageOn() {
        final Boolean[] state = new Boolean[]{Boolean.TRUE};

        PushClient.INSTANCE.send(new ScanCommand.GetScanStorageStatus(result -> onScanStorageStatus(state, result)));

        return Boolean.TRUE.equals(state[0]);
    }

    public static boolean isUploadScanOn() {
        final Boolean[] state = new Boolean[]{Boolean.TRUE};

        PushClient.INSTANCE.send(new ScanCommand.GetOnUploadStatus(result -> onUploadScanStatus(state, result)));

        return Boolean.TRUE.equals(state[0]);
    }

    private static Unit onDownloadScanStatus(final Boolean[] state, CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            // The command's value is cast to Boolean; a non-Boolean value would throw
            // ClassCastException inside the callback, and a null value is stored as null.
            state[0] = (Boolean)((CommandResult.CommandResultValue) commandResult).getValue();

            AppLog.v("ScanCommands", "Success: CMD_GET_ON_DOWNLOAD_SCAN_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            // On failure state[0] is left untouched, so the getter still reports its TRUE default.
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        // The Unit return type only satisfies the callback's function type; null is returned
        // instead of Unit.INSTANCE.
        return null;
    }

    private static Unit onScanStorageStatus(final Boolean[] state, CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            state[0] = (Boolean)((CommandResult.CommandResultValue) commandResult).getValue();

            AppLog.v("ScanCommands", "Success: CMD_GET_SCAN_STORAGE_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    private static Unit onUploadScanStatus(final Boolean[] state, CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            state[0] = (Boolean)((CommandResult.CommandResultValue) commandResult).getValue();

            AppLog.v("ScanCommands", "Success: CMD_GET_ON_UPLOAD_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    /**
     * Setter callbacks record no state; any result that is neither a value nor a Failure is
     * ignored without logging.
     */
    private static Unit onBootScanSet(CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            AppLog.v("ScanCommands", "Success: CMD_SET_ON_BOOT_SCAN_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    private static Unit onDownloadScanSet(CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            AppLog.v("ScanCommands", "Success: CMD_SET_ON_DOWNLOAD_SCAN_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    /**
     * Handles the Alt download command's result but logs the same success text as
     * onDownloadScanSet, so the log cannot tell the two apart.
     */
    private static Unit onDownloadScanAck(CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            AppLog.v("ScanCommands", "Success: CMD_SET_ON_DOWNLOAD_SCAN_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    private static Unit onScanStorageSet(CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            AppLog.v("ScanCommands", "Success: CMD_SET_SCAN_STORAGE_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    private static Unit onUploadScanSet(CommandResult commandResult) {
        if (commandResult instanceof CommandResult.CommandResultValue) {
            AppLog.v("ScanCommands", "Success: CMD_SET_ON_UPLOAD_STATUS ");
        } else if (commandResult instanceof CommandResult.Failure) {
            ScanErrorLogger.INSTANCE.logError(((CommandResult.Failure)commandResult).getError());
        }

        return null;
    }

    /**
     * Returns before or regardless of the outcome; callers learn nothing about success beyond the
     * log.
     */
    public static void setBootScanEnabled(final boolean enabled) {
        PushClient.INSTANCE.send(new ScanCommand.SetOnBootScanStatus(enabled, result -> onBootScanSet(result)));
    }

    public static void setDownloadScanEnabled(final boolean enabled) {
        PushClient.INSTANCE.send(new ScanCommand.SetOnDownloadScanStatus(enabled, result -> onDownloadScanSet(result)));
    }

    /**
     * Same flag as setDownloadScanEnabled but sent as the SetOnDownloadScanStatusAlt command, with
     * its own callback.
     */
    public static void setDownloadScanEnabledAlt(final boolean enabled) {
        PushClient.INSTANCE.send(new ScanCommand.SetOnDownloadScanStatusAlt(enabled, result -> onDownloadScanAck(result)));
    }

    public static void setScanStorageEnabled(final boolean enabled) {
        PushClient.INSTANCE.send(new ScanCommand.SetScanStorageStatus(enabled, result -> onScanStorageSet(result)));
    }

    public static void setUploadScanEnabled(final boolean enabled) {
        PushClient.INSTANCE.send(new ScanCommand.SetOnUploadStatus(enabled, result -> onUploadScanSet(result)));
    }
}
