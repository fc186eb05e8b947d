/*
 * Singleton that routes scan commands from ScanSdk to a lazily obtained ScanManager and reports
 * results through each command's callback. The listener installed by registerListener initializes
 * the SDK on first need, then dispatches by command type. Long-running scans get a ScanCallback
 * stored in pendingCallbacks under the command's callback, so cancelScan can find it. Turning
 * protection on or off stores the setting and registers or unregisters two receivers: a context
 * receiver for scan results and a local broadcast receiver for remote push scans. Static flags
 * stop either receiver from being registered twice.
 */
package app.scan2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils;
import com.lantavia.BDScanRemoteReceiver;
import com.lantavia.commands.ScanResultReceiver;
import com.lantavia.scanner.ApkMonitor;
import com.lantavia.scanner.ScanManager;

import app.modules.AppConfig;
import app.modules.CommandResult;
import app.modules.ModuleSettings;
import app.modules.ScanErrorCode;

import av.scan.ScanCommand;
import av.scan.ScanCommandResult;
import av.scan.ScanSdk;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import remote.RemoteScanClient;

import scanengine.ScanProgressCallback;

public final class ScanCommandsHandler {
    /**
     * Set to true only by initScanSdk once a context exists, and never reset, so disabling
     * protection does not undo initialization.
     */
    private static boolean initialized;
    /**
     * True from a successful registerRemoteReceiver until unregisterRemoteReceiver runs with a
     * context available.
     */
    private static boolean remoteReceiverRegistered;
    public static final ScanCommandsHandler INSTANCE = new ScanCommandsHandler();
    private static final Lazy scanSdk = LazyKt.lazy(ScanSdkHolder.INSTANCE);
    /**
     * Maps each command's result callback to the engine callback created for it. createCallback
     * adds entries; ScanCallback removes them when final results or an empty result arrive.
     */
    private static final Map<Function1<CommandResult<? extends ScanCommandResult, ? extends ScanErrorCode>, Unit>, ScanProgressCallback> pendingCallbacks = new LinkedHashMap<>();
    /**
     * True from a successful registerScanReceiver until unregisterScanReceiver runs with a context
     * available.
     */
    private static boolean scanReceiverRegistered;

    /**
     * Both receivers are created on first use and then reused, so each unregister call passes the
     * very instance its register call used.
     */
    private static final Lazy scanResultReceiver = LazyKt.lazy(ScanReceiverHolder.INSTANCE);
    private static final Lazy remoteReceiver = LazyKt.lazy(RemoteReceiverHolder.INSTANCE);

    private static final ScanSdk.ScanListener listener = new ScanSdk.ScanListener() {
        @Override // av.scan.ScanSdk.ScanListener
        public void onCommand(ScanCommand<?> command) {
            Intrinsics.checkNotNullParameter(command, "command");
            // A command can arrive before protection was ever enabled, so the SDK is initialized
            // first. If no context exists yet, initScanSdk does nothing and the command is still
            // dispatched.
            if (!ScanCommandsHandler.isInitialized()) {
                ScanCommandsHandler.INSTANCE.initScanSdk();
            }
            ScanCommandsHandler.INSTANCE.dispatchCommand(command);
            ApkMonitor.companion.refreshApkListener();
        }

        @Override // av.scan.ScanSdk.ScanListener
        public void onEnabledChanged(boolean enabled) {
            // Stores the new setting and registers or unregisters the receivers before the APK
            // listener is refreshed.
            ScanCommandsHandler.INSTANCE.setProtectionEnabled(enabled);
            ApkMonitor.companion.refreshApkListener();
        }
    };

    private ScanCommandsHandler() {
    }

    public static final Map getPendingCallbacks() {
        return pendingCallbacks;
    }

    private final ScanResultReceiver getScanResultReceiver() {
        return (ScanResultReceiver) scanResultReceiver.getValue();
    }

    private final BDScanRemoteReceiver getRemoteReceiver() {
        return (BDScanRemoteReceiver) remoteReceiver.getValue();
    }

    public final ScanManager getScanSdk() {
        Object value = scanSdk.getValue();
        // Throws if ScanManager.getInstance() produced null, instead of handing null to the
        // handlers.
        Intrinsics.checkNotNullExpressionValue(value, "<get-mScanSDK>(...)");
        return (ScanManager) value;
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    /**
     * Default-argument bridge: bit 2 of the mask means cloud was omitted and becomes false. Every
     * call in this class passes mask 2, so start, async and file scans all report as non-cloud.
     */
    public static ScanProgressCallback createCallback$default(ScanCommandsHandler scanCommandsHandler, ScanCommand scanCommand, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        return scanCommandsHandler.createCallback(scanCommand, z);
    }

    /**
     * The entry is stored before the engine ever sees the callback, so even the earliest result
     * can remove it. A second command sharing the same callback replaces the earlier entry.
     */
    public final ScanProgressCallback createCallback(ScanCommand<ScanCommandResult> cmd, boolean cloud) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        ScanProgressCallback callback = new ScanCallback(cmd, cloud);
        pendingCallbacks.put(cmd.getCallback(), callback);
        return callback;
    }

    /**
     * Picks a handler by the command's runtime type. A command of any type not listed is ignored
     * and its callback never fires.
     */
    public final void dispatchCommand(ScanCommand<?> cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        if (cmd instanceof ScanCommand.DeletePackageCommand) {
            handleDeletePackage((ScanCommand.DeletePackageCommand) cmd);
        } else if (cmd instanceof ScanCommand.GetVersionCommand) {
            handleGetVersion((ScanCommand.GetVersionCommand) cmd);
        } else if (cmd instanceof ScanCommand.ScanPackageCommand) {
            handleScanPackage((ScanCommand.ScanPackageCommand) cmd);
        } else if (cmd instanceof ScanCommand.GetStateCommand) {
            handleGetState((ScanCommand.GetStateCommand) cmd);
        } else if (cmd instanceof ScanCommand.SuspendCommand) {
            handleSuspend((ScanCommand.SuspendCommand) cmd);
        } else if (cmd instanceof ScanCommand.GetCountCommand) {
            handleGetCount((ScanCommand.GetCountCommand) cmd);
        } else if (cmd instanceof ScanCommand.ScanWithCallbackCommand) {
            handleScanWithCallback((ScanCommand.ScanWithCallbackCommand) cmd);
        } else if (cmd instanceof ScanCommand.ScanFileCommand) {
            handleScanFile((ScanCommand.ScanFileCommand) cmd);
        } else if (cmd instanceof ScanCommand.ScanAsyncCommand) {
            handleScanAsync((ScanCommand.ScanAsyncCommand) cmd);
        } else if (cmd instanceof ScanCommand.StartScanCommand) {
            handleStartScan((ScanCommand.StartScanCommand) cmd);
        } else if (cmd instanceof ScanCommand.StopJobCommand) {
            handleStopJob((ScanCommand.StopJobCommand) cmd);
        } else if (cmd instanceof ScanCommand.GetStatusCommand) {
            handleGetStatus((ScanCommand.GetStatusCommand) cmd);
        } else if (cmd instanceof ScanCommand.ResumeJobCommand) {
            handleResumeJob((ScanCommand.ResumeJobCommand) cmd);
        } else if (cmd instanceof ScanCommand.GetTimeCommand) {
            handleGetTime((ScanCommand.GetTimeCommand) cmd);
        } else if (cmd instanceof ScanCommand.CancelScanCommand) {
            cancelScan((ScanCommand.CancelScanCommand) cmd);
        }
    }

    /**
     * Scan commands like this one return at once and deliver results later through ScanCallback.
     * The other handlers call the SDK and invoke the result callback before returning.
     */
    public void handleStartScan(ScanCommand.StartScanCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().startScan(createCallback$default(this, cmd, false, 2, null));
    }

    public void handleStopJob(ScanCommand.StopJobCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        // The Unit success is built only after stopJob returns; if stopJob throws, no result is
        // stored or delivered.
        getScanSdk().stopJob(cmd.getJobId());
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(Unit.INSTANCE);
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleGetStatus(ScanCommand.GetStatusCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(getScanSdk().getStatus());
        // The result is stored on the command before the callback runs, so code inside the
        // callback can already read it back from the command.
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleGetVersion(ScanCommand.GetVersionCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(getScanSdk().getVersion());
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleResumeJob(ScanCommand.ResumeJobCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().resumeJob(cmd.getJobId());
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(Unit.INSTANCE);
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleGetCount(ScanCommand.GetCountCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(getScanSdk().getCount());
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleScanAsync(ScanCommand.ScanAsyncCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().scanAsync(createCallback$default(this, cmd, false, 2, null));
    }

    public boolean isEnabled() {
        return ModuleSettings.instance.isAntimalwareEnabled();
    }

    /**
     * The lookup uses the callback of the scan being cancelled. If that scan already finished, or
     * was never started here, there is no entry and nothing happens; no result is sent for the
     * cancel itself.
     */
    public void cancelScan(ScanCommand.CancelScanCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        ScanProgressCallback callback = pendingCallbacks.get(cmd.getScanCallback());
        if (callback != null) {
            getScanSdk().cancelScan(callback);
        }
    }

    /**
     * The setting is saved first because initScanSdk reads it through isEnabled when it calls
     * setEnabled. Disabling only removes the receivers; the SDK stays initialized.
     */
    public void setProtectionEnabled(boolean enabled) {
        ModuleSettings.instance.setAntimalwareEnabled(enabled);
        if (enabled) {
            if (!initialized) {
                initScanSdk();
            }
            registerScanReceiver();
            registerRemoteReceiver();
            return;
        }
        unregisterScanReceiver();
        unregisterRemoteReceiver();
    }

    public void handleScanFile(ScanCommand.ScanFileCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().scanFile(createCallback$default(this, cmd, false, 2, null));
    }

    public void handleGetState(ScanCommand.GetStateCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(getScanSdk().getState());
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleScanPackage(ScanCommand.ScanPackageCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        // The package is prepared before it is scanned. The Unit result is sent after both calls
        // return and carries no scan outcome.
        getScanSdk().preparePackage(cmd.getPackageName());
        getScanSdk().scanPackage(cmd.getPackageName());
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(Unit.INSTANCE);
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleSuspend(ScanCommand.SuspendCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().suspend(cmd.getValue());
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(Unit.INSTANCE);
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleDeletePackage(ScanCommand.DeletePackageCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        getScanSdk().deletePackage(cmd.getPackageName());
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(Unit.INSTANCE);
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void handleScanWithCallback(ScanCommand.ScanWithCallbackCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        // This is the only path that passes cloud as true, so an empty result from this scan is
        // reported as OFFLINE rather than UNAVAILABLE.
        getScanSdk().scanWithCallback(cmd.getTarget(), createCallback(cmd, true));
    }

    public void handleGetTime(ScanCommand.GetTimeCommand cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Function1 callback = cmd.getOnResult();
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(getScanSdk().getTime());
        cmd.setResult(result);
        callback.invoke(result);
    }

    public void registerScanReceiver() {
        if (scanReceiverRegistered) {
            AppLog.v("ScanCommandsHandler", "Receiver already registered");
            return;
        }
        Context context = AppConfig.INSTANCE.getContext();
        // Without a context nothing is registered and the flag stays false, so a later call can
        // try again.
        if (context != null) {
            scanReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");
            intentFilter.addAction("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT");
            intentFilter.addAction("com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT");
            intentFilter.addAction("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS");
            intentFilter.addAction("com.lantavia.scanner.ON_REMOTE_SCAN_RESULT");
            // On Android 13 and later the receiver is registered as not exported, so other apps
            // cannot deliver to it. Older versions use the two-argument form, which has no such
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(getScanResultReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(getScanResultReceiver(), intentFilter);
            }
            AppLog.v("ScanCommandsHandler", "Scan receiver registered");
        }
    }

    private final void registerRemoteReceiver() {
        if (remoteReceiverRegistered) {
            AppLog.v("ScanCommandsHandler", "Remote scan receiver already registered");
            return;
        }
        AppConfig appConfig = AppConfig.INSTANCE;
        final Context context = appConfig.getContext();
        if (context != null) {
            remoteReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lantavia.fcm.intent.RECEIVE");
            intentFilter.addDataScheme("bdpush");
            // Push registration and the data authority are added only when both a push token and
            // an authority exist. Otherwise the filter keeps just the action and the data scheme.
            final String pushToken = appConfig.getPushToken();
            if (pushToken != null) {
                final String authority = appConfig.getAuthority();
                if (authority != null) {
                    new RemoteScanClient(context).register(pushToken, authority, null);
                    intentFilter.addDataAuthority(authority, null);
                }
            }
            // Registered through LocalBroadcastManager, so only broadcasts sent within this
            // process reach it.
            LocalBroadcastManager.getInstance(context).registerReceiver(getRemoteReceiver(), intentFilter);
            AppLog.v("ScanCommandsHandler", "Remote scan receiver registered");
        }
    }

    /**
     * Needs a context; without one nothing happens and initialized stays false, so a later command
     * or enable retries. SharedUtils is set up with the client id and the current enabled setting
     * before ScanManager is initialized.
     */
    public final void initScanSdk() {
        AppConfig appConfig = AppConfig.INSTANCE;
        String key = appConfig.getClientId();
        Context context = appConfig.getContext();
        if (context != null) {
            SharedUtils.init(context, key, true, 0, null);
            SharedUtils.getInstance().setEnabled(INSTANCE.isEnabled());
            ScanManager.initialize(context);
            initialized = true;
        }
    }

    public final void unregisterScanReceiver() {
        // The flag check avoids calling Context.unregisterReceiver for a receiver that was never
        // registered, which throws IllegalArgumentException. Without a context the flag stays
        // true.
        if (scanReceiverRegistered) {
            Context context = AppConfig.INSTANCE.getContext();
            if (context != null) {
                scanReceiverRegistered = false;
                context.unregisterReceiver(getScanResultReceiver());
                AppLog.v("ScanCommandsHandler", "Scan receiver unregistered");
            }
        }
    }

    private final void unregisterRemoteReceiver() {
        if (remoteReceiverRegistered) {
            Context context = AppConfig.INSTANCE.getContext();
            if (context != null) {
                remoteReceiverRegistered = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(getRemoteReceiver());
                AppLog.v("ScanCommandsHandler", "Remote scan receiver unregistered");
            }
        }
    }

    /**
     * Hooks the listener above into ScanSdk, so its commands and enable changes are routed to this
     * handler.
     */
    public final void registerListener() {
        ScanSdk.instance.register(listener);
    }
}
