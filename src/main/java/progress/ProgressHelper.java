package progress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and hides one blocking progress dialog per fragment manager, under the tag
 * "progress_dialog". show does nothing when the dialog is already there, hide when it is not.
 */
public final class ProgressHelper {

    private static final String TAG = "progress_dialog";

    private ProgressHelper() {
    }

    public static void show(FragmentManager fm, Activity activity) {
        if (fm == null || activity == null || activity.isFinishing() || fm.isStateSaved()) {
            return;
        }
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCancelable(false);
        // Committed now, so a hide that follows at once finds the dialog.
        fm.beginTransaction().add(dialog, TAG).commitNowAllowingStateLoss();
    }

    public static void hide(FragmentManager fm, Activity activity) {
        if (fm == null || activity == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Indeterminate spinner without buttons.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressBar progressBar = new ProgressBar(requireContext());
            progressBar.setIndeterminate(true);
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            progressBar.setPadding(padding, padding, padding, padding);
            return new AlertDialog.Builder(requireContext())
                    .setView(progressBar)
                    .create();
        }
    }
}
