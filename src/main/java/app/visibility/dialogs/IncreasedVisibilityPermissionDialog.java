/*
 * Dialog asking the user to turn on the draw-over-other-apps permission, opened through the static
 * show method or Companion.showDialog with a source string. The source arrives in the
 * dialog_source argument and defaults to DASHBOARD. It decides whether the shown, dismissed and
 * interacted events are logged under dashboard or settings; any other value logs nothing. Turn on
 * starts the overlay settings screen from the parent fragment with request code 2345, so the
 * result reaches that fragment and not this dialog, and then the dialog dismisses itself.
 */
package app.visibility.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantavia.security.BDApplication;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.ui.binding.GeneralPermissionDialogBinding;

import com.squareup.phrase.Phrase;

public final class IncreasedVisibilityPermissionDialog extends DialogFragment {
    /**
     * Single holder of the factory and show helpers, reached statically as Companion.
     */
    public static final Companion Companion = new Companion();
    private String dialogSource = "DASHBOARD";
    private GeneralPermissionDialogBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, dialogSource keeps its DASHBOARD default.
        if (getArguments() == null) {
            return;
        }

        // Bundle.getString with a default also returns DASHBOARD when the key is missing or holds
        // null, so showDialog with a null source still logs under dashboard.
        String bundleFieldValue = getArguments().getString("dialog_source", "DASHBOARD");
        this.dialogSource = bundleFieldValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = GeneralPermissionDialogBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if ("DASHBOARD".equals(dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "dashboard", "shown");
        } else if ("SETTINGS".equals(dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "settings", "shown");
        }

        getBinding().dialogAccessibilityCommon.dialogTitle.setText(getString(R.string.increased_visibility_permission_title));

        String desc = Phrase
                .from(requireContext(), R.string.increased_visibility_permission_desc)
                .put("app_name_long", getString(R.string.app_name_long))
                .format()
                .toString();
        getBinding().dialogAccessibilityCommon.contentText.setText(desc);
        getBinding().dialogAccessibilityCommon.btnPositive.setText(getString(R.string.turn_on_text));
        getBinding().dialogAccessibilityCommon.btnNegative.setText(getString(R.string.btn_text_nn));
        getBinding().dialogAccessibilityCommon.btnNegative.setOnClickListener(view1 -> IncreasedVisibilityPermissionDialog.onDismissClick(IncreasedVisibilityPermissionDialog.this, view1));
        getBinding().dialogAccessibilityCommon.btnPositive.setOnClickListener(view1 -> IncreasedVisibilityPermissionDialog.onTurnOnClick(IncreasedVisibilityPermissionDialog.this, view1));
    }

    private static final void onDismissClick(IncreasedVisibilityPermissionDialog fragment, View view) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if ("DASHBOARD".equals(fragment.dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "dashboard", "dismissed");
        } else if ("SETTINGS".equals(fragment.dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "settings", "dismissed");
        }
    }

    private static final void onTurnOnClick(IncreasedVisibilityPermissionDialog fragment, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BDApplication.instance.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The request is started from the parent fragment. With no parent nothing opens, yet
            // the interacted event is still logged and the dialog is dismissed.
            Fragment target = fragment.getParentFragment();
            if (target != null) {
                target.startActivityForResult(intent, 2345);
            }
        }
        if ("DASHBOARD".equals(fragment.dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "dashboard", "interacted");
        } else if ("SETTINGS".equals(fragment.dialogSource)) {
            Analytics.getInstance().logInteraction("increased_visibility_permission_dialog", "settings", "interacted");
        }
        fragment.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside cancels the dialog. The transparent window background removes the
        // default frame behind the layout.
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        return dialog;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (requestCode == 2345) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private GeneralPermissionDialogBinding getBinding() {
        GeneralPermissionDialogBinding generalPermissionDialogBinding = this.binding;
        return generalPermissionDialogBinding;
    }

    public static final class Companion {
        public final IncreasedVisibilityPermissionDialog newInstance(Fragment fragment) {
            // Returns null when no target fragment is given, and showDialog then shows nothing.
            // The target is used only for this check and is not stored.
            return fragment == null ? null : new IncreasedVisibilityPermissionDialog();
        }

        public final void showDialog(FragmentManager fragmentManager, Fragment target, String source) {
            if (fragmentManager == null) {
                return;
            }

            IncreasedVisibilityPermissionDialog newDialog = newInstance(target);

            Bundle args = new Bundle();
            args.putString("dialog_source", source);
            if (newDialog != null) {
                newDialog.setArguments(args);
            }
            if (newDialog != null) {
                // Shown under a fixed tag, and no existing dialog is looked up first.
                newDialog.show(fragmentManager, "increased_visibility_draw_over_apps_dialog");
            }
        }

        private Companion() {
        }
    }

    /**
     * Static entry point that forwards to the Companion; offerPoint becomes the dialog source.
     */
    public static final void show(FragmentManager fragmentManager, Fragment targetFragment, String offerPoint) {
        Companion.showDialog(fragmentManager, targetFragment, offerPoint);
    }
}
