/*
 * Builds the intents that open the web login screen and the main screen, both flagged to start in
 * a new task and not relaunch an activity already on top.
 */
package app;

import android.content.Context;
import android.content.Intent;

import com.lantavia.security.login.onboarding.WebViewLoginActivityKt;
import com.lantavia.security.material.MainActivity;

public final class IntentFactory {

    /**
     * isSourceEmpty is true when source is null or empty, and only then is the source extra left
     * out.
     */
    public static final Intent createLoginIntent(Context context, String source) {
        Intent intent = new Intent(context, WebViewLoginActivityKt.class);
        // NEW_TASK lets callers start this intent from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        boolean isSourceEmpty = false;
        if ((source == null || source.length() == 0)) {
            isSourceEmpty = true;
        }
        if (!isSourceEmpty) intent.putExtra("source", source);
        return intent;
    }

    /**
     * A tab or feature of -1 leaves that extra out, and a null or empty source does the same.
     * Example: (context, 2, -1, "") carries only tab=2.
     */
    public static final Intent createMainIntent(Context context, int initialTab, int initialFeature, String source) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        boolean isSourceEmpty = false;
        if (source == null || source.length() == 0) {
            isSourceEmpty = true;
        }
        if (!isSourceEmpty) intent.putExtra("source", source);
        if (-1 != initialTab) intent.putExtra("tab", initialTab);
        if (-1 != initialFeature) intent.putExtra("feature", initialFeature);

        return intent;
    }
}
