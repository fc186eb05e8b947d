/*
 * Sends a broadcast scoped to the app's own package at most once per action string during the
 * process lifetime. Actions already sent are remembered in a shared set, so repeat calls only log
 * and return true. If AppConfig has no context yet, start returns false and records nothing, so a
 * later call can retry.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;

import app.logging.EpaasLogger;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SdkStarter {

    public static final SdkStarter INSTANCE = new SdkStarter();

    private static final Set<String> startedActions = new LinkedHashSet<>();

    private SdkStarter() {}

    public final boolean start(String str) {
        Intrinsics.checkNotNullParameter(str, "action");
        if (startedActions.contains(str)) {
            EpaasLogger.INSTANCE.logVerbose("SDK already started for action: " + str);
            return true;
        }

        Context context = AppConfig.INSTANCE.getContext();
        if (context == null) {
            return false;
        }

        EpaasLogger.INSTANCE.logVerbose("Initializing SDK for action: " + str);

        Intent intent = new Intent(str);
        intent.setPackage(context.getPackageName());
        intent.setFlags(402653188);

        context.sendBroadcast(intent);
        // The action is recorded only after the broadcast has been sent.
        startedActions.add(str);
        return true;
    }
}
