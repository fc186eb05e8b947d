/*
 * Shows a cancelable dialog with no title, built from the dialog_autopilot layout, whose got-it
 * button only dismisses it. The static show method is the entry point. It does nothing when the
 * activity is finishing or destroyed, and nothing when the fragment manager already holds a
 * fragment under the same tag, so repeated action-2 events leave at most one copy attached.
 */
package app.dashboard.cards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ssd.android.vipre.R;

import util.ActivityLauncher;

public class AutopilotDialogFragment extends DialogFragment {
    private static String dialogTag = "AUTOPILOT_DIALOG_TAG";

    public static void show(FragmentManager fm, Activity context) {
        if (fm == null || context == null
                || ActivityLauncher.isFinishingOrDestroyed(context)) {
            return;
        }

        // The tag lookup stops a second dialog from being added while one is still attached.
        Fragment fragment = fm.findFragmentByTag(dialogTag);
        if (fragment != null) {
            return;
        }
        AutopilotDialogFragment newFrag = new AutopilotDialogFragment();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though the dialog may then be lost on restore.
        fm.beginTransaction().add(newFrag, dialogTag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, com.ssd.android.vipre.R.style.Theme_CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_autopilot, container, false);
        view.findViewById(R.id.gotItBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Together with setCancelable in onCreate, this lets both back and an outside tap close
        // the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }
}
