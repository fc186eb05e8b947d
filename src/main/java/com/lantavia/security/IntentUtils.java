package com.lantavia.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builders of intents the screens start.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * An ACTION_VIEW intent for url, or null when url is empty or no installed app can open it.
     * Started from a non-activity context, the intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent createViewIntent(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
