/*
 * Turns the scan engine's progress callbacks into results for one ScanCommand. Progress counts are
 * stored, each stage report becomes a progress result, and the final entry list becomes either a
 * list of outcomes or an error. Each result is first stored on the command with setResult and then
 * passed to the command's callback. After final results, the command's callback is removed from
 * ScanCommandsHandler's shared pending map, so a later cancel request no longer finds this
 * instance.
 */
package app.scan2;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.ScanErrorCode;

import av.scan.ScanCommand;
import av.scan.ScanCommandResult;
import av.scan.ScanOutcome;
import av.scan.ScanStage;
import av.scan.ScanStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import scanengine.ScanEntry;
import scanengine.ScanProgressCallback;

public final class ScanCallback implements ScanProgressCallback {
    final ScanCommand<ScanCommandResult> cmd;
    final boolean cloud;
    /**
     * Holds the last counts reported by onProgress and starts at -1. onStage copies them into
     * every progress result, so a stage reported before any progress carries -1 for both.
     */
    private int progressCurrent;
    private int progressTotal;

    ScanCallback(ScanCommand<ScanCommandResult> cmd, boolean cloud) {
        this.cmd = cmd;
        this.cloud = cloud;
        this.progressCurrent = -1;
        this.progressTotal = -1;
    }

    @Override // scanengine.ScanProgressCallback
    public void onProgress(int current, int total) {
        this.progressCurrent = current;
        this.progressTotal = total;
    }

    @Override // scanengine.ScanProgressCallback
    public void onResults(ArrayList<ScanEntry> results) {
        // A null list is treated the same as an empty one.
        boolean isEmpty = true;
        ActivationError<ScanErrorCode> activationError;
        if (results != null && !results.isEmpty()) {
            isEmpty = false;
        }
        if (isEmpty) {
            // An empty result is reported as an error: OFFLINE for a cloud scan, UNAVAILABLE
            // otherwise. The pending entry is removed here as well, because this branch returns
            // before the shared removal at the end.
            ScanErrorCode errorCode = this.cloud ? ScanErrorCode.Connectivity.OFFLINE : ScanErrorCode.Service.UNAVAILABLE;
            Function1 callback = this.cmd.getCallback();
            CommandResult.CommandError<ScanCommandResult, ScanErrorCode> commandError = new CommandResult.CommandError<>(new ActivationError.ActionError(errorCode));
            this.cmd.setResult(commandError);
            callback.invoke(commandError);
            ScanCommandsHandler.getPendingCallbacks().remove(this.cmd.getCallback());
            return;
        }
        ArrayList outcomes = new ArrayList();
        // Walks a copy of the list. Codes 0, 1, 2, 4 and 8 become CLEAN, INFECTED,
        // AGGRESSIVE_ADWARE, ADWARE and PUA outcomes with a mapped report; any other code becomes
        // an ErrorOutcome that keeps the raw number.
        Iterator<ScanEntry> it = ((List<ScanEntry>) kotlin.collections.CollectionsKt.toList(results)).iterator();
        while (it.hasNext()) {
            ScanEntry scanEntry = it.next();
            int resultCode = scanEntry.result;
            if (resultCode != 0) {
                if (resultCode != 1) {
                    if (resultCode != 2) {
                        if (resultCode != 4) {
                            if (resultCode != 8) {
                                outcomes.add(new ScanOutcome.ErrorOutcome(resultCode));
                            } else {
                                outcomes.add(new ScanOutcome.ResultOutcome(ScanStatus.PUA, ScanResultMapperKt.toScanResult(scanEntry)));
                            }
                        } else {
                            outcomes.add(new ScanOutcome.ResultOutcome(ScanStatus.ADWARE, ScanResultMapperKt.toScanResult(scanEntry)));
                        }
                    } else {
                        outcomes.add(new ScanOutcome.ResultOutcome(ScanStatus.AGGRESSIVE_ADWARE, ScanResultMapperKt.toScanResult(scanEntry)));
                    }
                } else {
                    outcomes.add(new ScanOutcome.ResultOutcome(ScanStatus.INFECTED, ScanResultMapperKt.toScanResult(scanEntry)));
                }
            } else {
                outcomes.add(new ScanOutcome.ResultOutcome(ScanStatus.CLEAN, ScanResultMapperKt.toScanResult(scanEntry)));
            }
        }
        // Only the first outcome decides between success and failure. The list cannot be empty
        // here, so first() does not throw. If the first is an error the whole call fails;
        // otherwise every outcome, including any later ErrorOutcome, is delivered together.
        ScanOutcome result = (ScanOutcome) kotlin.collections.CollectionsKt.first(outcomes);
        if (result instanceof ScanOutcome.ErrorOutcome) {
            ScanOutcome.ErrorOutcome code = (ScanOutcome.ErrorOutcome)result;
            // Codes 400 to 600 inclusive become an HttpError carrying the code, for example 503.
            // Anything outside that range, for example 12, is looked up as a ScanErrorCode
            // instead.
            boolean isHttp = code.getCode()>=400 && code.getCode()<601;
            if (!isHttp) {
                activationError = new ActivationError.ActionError<>(ScanErrorCode.Lookup.find(code.getCode()));
            } else {
                activationError = new ActivationError.HttpError(code.getCode());
            }
            Function1 callback2 = this.cmd.getCallback();
            CommandResult.CommandError<ScanCommandResult, ScanErrorCode> commandError2 = new CommandResult.CommandError<>(activationError);
            this.cmd.setResult(commandError2);
            callback2.invoke(commandError2);
        } else {
            Function1 callback3 = this.cmd.getCallback();
            CommandResult.CommandResultValue<ScanCommandResult, ScanErrorCode> commandResultValue = new CommandResult.CommandResultValue<>(new ScanCommandResult.ScanResults(outcomes));
            this.cmd.setResult(commandResultValue);
            callback3.invoke(commandResultValue);
        }
        // Runs after both the error and the success branch. The key is the same callback object
        // that createCallback used when it added this entry.
        ScanCommandsHandler.getPendingCallbacks().remove(this.cmd.getCallback());
    }

    @Override // scanengine.ScanProgressCallback
    public void onStage(int stage, String currentApp, int count) {
        ScanStage scanStage;
        // Stage 1 is building the package list, 2 is analyzing and 3 is asking the cloud; any
        // other number maps to UNKNOWN.
        if (stage != 1) {
            if (stage != 2) {
                if (stage != 3) {
                    scanStage = ScanStage.UNKNOWN;
                } else {
                    scanStage = ScanStage.ASKING_CLOUD;
                }
            } else {
                scanStage = ScanStage.ANALYZING;
            }
        } else {
            scanStage = ScanStage.BUILDING_PACKAGE_LIST;
        }
        Function1 callback = this.cmd.getCallback();
        // Stage reports are delivered as successes and leave the pending entry in place, so
        // cancelScan can still find this callback while the scan runs.
        CommandResult.CommandResultValue result = new CommandResult.CommandResultValue(new ScanCommandResult.ScanProgress(scanStage, currentApp, count, this.progressCurrent, this.progressTotal));
        this.cmd.setResult(result);
        callback.invoke(result);
    }
}
