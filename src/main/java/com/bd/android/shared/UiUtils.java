package com.bd.android.shared;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Small UI helpers shared by the app's screens.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Shows message as a toast on the activity's UI thread. longDuration picks Toast.LENGTH_LONG
     * over LENGTH_SHORT; centered puts the toast in the middle of the screen instead of the
     * default bottom position. Does nothing without an activity, or when it is finishing.
     */
    public static void showMessage(Activity activity, String message, boolean longDuration, boolean centered) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, message,
                    longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (centered) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
