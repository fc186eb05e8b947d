package com.lantavia.privacysdk.commands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.accountprivacy.AccountPrivacyController;
import app.logging.EpaasLogger;
import kotlin.jvm.internal.Intrinsics;

public final class CommandsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EpaasLogger.logDebugOrCallerDefaults(EpaasLogger.INSTANCE, "AP CommandsReceiver start command action=" + (intent != null ? intent.getAction() : null), false, 2, null);
        // A null context or intent is ignored. Only an action that passes this check registers the
        // commands handler.
        if (context != null && intent != null && Intrinsics.areEqual(intent.getAction(), "com.lantavia.privacysdk.SEND_COMMAND")) {
            AccountPrivacyController.INSTANCE.registerCommandsHandler();
        }
    }

}
