package app.ui2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The base class for Fragments that make the status bar transparent.
 * This class saves the current status bar color when created, changes it to transparent
 * and restores the saved color later.
 */
public abstract class StatusBarFragment extends BaseToolbarFragment {

    /**
     * savedStatusBarColor is meaningful only once statusBarChanged is true.
     */
    private int savedStatusBarColor;
    private boolean statusBarChanged;

    public StatusBarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 (M), the status bar color is never touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Make status bar transparent. Restore later
        if (!statusBarChanged) {
            // Only the first call saves the color. A repeated N0 would otherwise capture the
            // transparent color as the one to restore.
            Activity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    savedStatusBarColor = window.getStatusBarColor();
                    statusBarChanged = true;
                }
            }
        }

        Activity activity = getActivity();
        Window window = (activity != null) ? activity.getWindow() : null;
        if (window != null) {
            // Applied on every N0 call, even when no window was available to save a color from.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // The view may be recreated after onDestroyView restored the color; make it transparent again
        Activity activity = getActivity();
        Window window = (activity != null) ? activity.getWindow() : null;
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Restore status bar color for the application
        if (statusBarChanged) {
            // statusBarChanged stays true after restoring, so later calls keep reusing the first
            // saved color.
            Activity activity = getActivity();
            Window window = (activity != null) ? activity.getWindow() : null;
            if (window != null) {
                window.setStatusBarColor(savedStatusBarColor);
            }
        }
    }
}
