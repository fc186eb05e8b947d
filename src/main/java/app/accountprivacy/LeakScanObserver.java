/*
 * Receives the engine's scan-completed notification, logs it, and forwards whether new leaks were
 * found as an EnabledResult event through EventSender.
 */
package app.accountprivacy;

import accounts.BoolCallback;

import account.privacy.AccountCommand;

import app.logging.EpaasLogger;

import event.EventSender;

public final class LeakScanObserver implements BoolCallback {
    @Override
    public void onResult(boolean newLeaksFound) {
        EpaasLogger.logDebugOrCallerDefaults(EpaasLogger.INSTANCE, "AP CommandsHandlerImpl onScanCompleted -> newLeaksFound=" + newLeaksFound, false, 2, null);
        EventSender.INSTANCE.send(new AccountCommand.EnabledResult(newLeaksFound));
    }

    LeakScanObserver() {
    }
}
