/*
 * Builds a context whose night-mode bits follow AppCompat's default night mode instead of the
 * current configuration, and resolves colors against it. The override is taken once in the
 * constructor, so later changes to the default night mode are not seen by an existing instance.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Allows obtaining resolved colors in the default night mode set in AppCompat.
 */
public final class NightModeContext {

    private final Context context;

    public NightModeContext(Context application) {
        Intrinsics.checkNotNullParameter(application, "application");

        Resources resources = application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "application.resources");
        Configuration resConfig = resources.getConfiguration();
        Configuration configuration = new Configuration(resConfig);

        // Clears only the night bits and keeps the rest of uiMode, such as the UI type, unchanged.
        int uiMode = resources.getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK;

        // Other night modes keep the current configuration
        switch (AppCompatDelegate.getDefaultNightMode()) {
            // A default of 2 forces night resources, and 1 forces day resources.
            case 2:
                uiMode |= Configuration.UI_MODE_NIGHT_YES;
                break;
            case 1:
                uiMode |= Configuration.UI_MODE_NIGHT_NO;
                break;
            default:
                uiMode = resources.getConfiguration().uiMode;
        }

        configuration.uiMode = uiMode;
        // Resources resolved through this context use the adjusted configuration, not the one the
        // application is currently running with.
        context = application.createConfigurationContext(configuration);
        Intrinsics.checkNotNullExpressionValue(context, "application.createConfig\u2026ionContext(configuration)");
    }

    public final int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
