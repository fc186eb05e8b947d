package com.lantavia.antitheft.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bd.android.shared.AppLog;

/**
 * Receives the Antitheft commands pushed to the device (bdpush://antitheft/&lt;command&gt;, or a
 * "command" extra) and hands them to the {@link AntitheftController}.
 */
public class ATCommandsReceiver extends BroadcastReceiver {

    private static final String TAG = "ATCommandsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        Uri data = intent.getData();
        if (command == null && data != null) {
            command = data.getLastPathSegment();
        }
        AntitheftController controller = AntitheftController.getInstance();
        if (command == null || controller == null) {
            return;
        }
        AppLog.v(TAG, "command " + command);
        controller.onCommand(command);
    }
}
