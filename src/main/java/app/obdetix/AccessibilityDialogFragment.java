/*
 * Shows a two-mode permission dialog: mode 2 explains an accessibility problem and offers battery
 * settings, and mode 0 asks the user to turn accessibility on. showDialog puts the mode into the
 * arguments, onCreate copies it into action, and onCreateDialog fills the layout for that mode.
 * Both button listeners branch on action, and the negative button in mode 2 rewrites the open
 * dialog into mode 0 content and sets action to 0, so one dialog can walk through both steps.
 * Settings screens are started through the parent fragment with request code 1, so their results
 * go to that parent.
 */
package app.obdetix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.phrase.Phrase;

import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

public class AccessibilityDialogFragment extends DialogFragment {
    private static final String TAG = "ne.d";
    // 2: accessibility issue dialog, 0: accessibility activation dialog
    private int action;

    /**
     * A null manager returns without showing anything. The action travels in the arguments and is
     * read back in onCreate.
     */
    public static void showDialog(FragmentManager fragmentManager, Fragment target, int action) {
        if (fragmentManager == null)
            return;

        // The tag check stops a second copy from stacking on one that is already attached.
        if (fragmentManager.findFragmentByTag(AccessibilityDialogFragment.TAG) == null) {
            DialogFragment dialogFrag = newInstance(target);
            Bundle args = new Bundle();
            args.putInt("key_action", action);
            dialogFrag.setArguments(args);
            dialogFrag.show(fragmentManager, AccessibilityDialogFragment.TAG);
        }

    }

    /**
     * The target only decides whether an instance is made; the fragment does not keep it.
     */
    public static DialogFragment newInstance(Fragment target) {
        if (target == null)
            return null;

        return new AccessibilityDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives -1 when the key is absent; with -1 neither mode branch runs, so the layout's own
        // texts stay and both buttons only log analytics.
        action = getArguments().getInt("key_action", -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());

        dialog.setContentView(R.layout.dialog_general_permission);
        dialog.setCanceledOnTouchOutside(true);
        // Cancelling, by back or by an outside touch, goes through onDialogCanceled, which
        // dismisses the fragment.
        dialog.setOnCancelListener((dialogInterface) -> {
            onDialogCanceled(dialogInterface);
        });

        dialog.findViewById(R.id.btnPositive).setOnClickListener(settingsClickListener);
        dialog.findViewById(R.id.btnNegative).setOnClickListener(dismissClickListener);

        // Runs after onCreate has read action, because the text filled in depends on the mode.
        fillDialogContent(dialog);
        if (dialog.getWindow() != null) {
            // Drops the default window background so only what the layout draws is visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        return dialog;
    }

    private View.OnClickListener dismissClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // In mode 2 this button moves to the activation step instead of closing: the
                    // content is swapped in place and action becomes 0, so the next press
                    // dismisses. The dismissed event is logged on both paths.
                    if (2 == action) {
                        fillActivatedContent();
                        action = 0;

                    } else if (action == 0) {
                        dismiss();
                    }


                    Analytics.getInstance().trackEvent("web_protection_enable_accessibility", "feature_screen", "dismissed");
                }
            };
    private View.OnClickListener settingsClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;

                    if (2 == action) {

                        // API 23 and up opens battery optimization settings, API 22 battery saver
                        // settings, and older versions general settings; the first two fall back
                        // to general settings when no activity handles their action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                            }
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                            }
                        } else {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                        }

                        // With NO_HISTORY the settings activity is not kept in the back stack once
                        // the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // With no parent fragment there is nothing to start the activity from, so
                        // the dialog just closes; this return also skips the interacted event.
                        if (getParentFragment() == null) {
                            dismiss();
                            return;
                        }

                        // In mode 2 the dialog stays open after the launch, and a toast tells the
                        // user what to change.
                        getParentFragment().startActivityForResult(intent, 1);
                        String toastText = Phrase.from(requireContext(), R.string.optimization_settings_toast)
                                .put("app_name_long", AccessibilityDialogFragment.this.getString(R.string.app_name_long))
                                .format().toString();
                        SharedUtils2.showMessageOnUiThread(requireContext(), toastText, true, false);

                    } else if (action == 0) {

                        if (getParentFragment() == null) {
                            dismiss();
                            return;
                        }

                        // Mode 0 closes first, then opens accessibility settings through the
                        // parent, again with request code 1.
                        dismiss();
                        NetworkInfo2.openAccessibilitySettings(getParentFragment(), 1);

                    }

                    Analytics.getInstance().trackEvent("web_protection_enable_accessibility", "feature_screen", "interacted");
                }
            };

    private void fillDialogContent(Dialog dialog) {

        // Issue mode shows both step indicators and sets the content text as formatted, without
        // HTML parsing.
        if (2 == action) {

            CharSequence content = Phrase.from(requireContext(), R.string.accessibility_issue_dialog_content)
                    .put("app_name_long", getString(R.string.app_name_long))
                    .format();

            String title = getString(R.string.accessibility_notification_title);
            String close = getString(R.string.next);
            String turnOn = getString(R.string.menu_settings);

            ImageView imageView = dialog.findViewById(R.id.illustration);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.fentarel_illustration);
            }

            dialog.findViewById(R.id.issueDlg).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.activateDlg).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.content_text)).setText((content));
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText((title));
            ((Button) dialog.findViewById(R.id.btnPositive)).setText((turnOn));
            ((Button) dialog.findViewById(R.id.btnNegative)).setText((close));

        } else if (action == 0) {

            String title = getString(R.string.accessibility_access_title);
            CharSequence content = Phrase.from(requireContext(), R.string.accessibility_activate_dialog_content)
                    .put("app_name_long", getString(R.string.app_name_long))
                    .put("app_name_long", getString(R.string.app_name_long))
                    .format();

            String close = getString(R.string.btn_text_nn);
            String turnOn = getString(R.string.turn_on_text);

            // Activation mode hides the step indicators and parses the content as HTML; of the two
            // branches, only this one logs the shown event.
            dialog.findViewById(R.id.issueDlg).setVisibility(View.GONE);
            dialog.findViewById(R.id.activateDlg).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.content_text)).setText(Html.fromHtml(content.toString()));
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText((title));
            ((Button) dialog.findViewById(R.id.btnPositive)).setText((turnOn));
            ((Button) dialog.findViewById(R.id.btnNegative)).setText((close));


            Analytics.getInstance().trackEvent("web_protection_enable_accessibility", "feature_screen", "shown");
        }
    }

    /**
     * Turns the open issue dialog into the activation step without rebuilding it. It runs only
     * while action is 2, so the step indicators that issue mode made visible now show the first
     * step done and the second step on. Unlike the mode 0 branch of fillDialogContent, it logs no
     * shown event.
     */
    private void fillActivatedContent() {
        Dialog dialog = getDialog();

        CharSequence content = Phrase.from(requireContext(), R.string.accessibility_activate_dialog_content)
                .put("app_name_long", getString(R.string.app_name_long))
                .put("app_name_long", getString(R.string.app_name_long))
                .format();
        ((TextView) dialog.findViewById(R.id.content_text)).setText(Html.fromHtml(content.toString()));
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.accessibility_access_title);

        Button turnOn = dialog.findViewById(R.id.btnPositive);
        Button dismiss = dialog.findViewById(R.id.btnNegative);
        turnOn.setText(R.string.turn_on_text);
        dismiss.setText(R.string.btn_text_nn);

        ImageView statusDone = ((ImageView) dialog.findViewById(R.id.issueDlg));
        statusDone.setImageResource(R.drawable.step_done);

        ImageView statusOn = ((ImageView) dialog.findViewById(R.id.activateDlg));
        statusOn.setImageResource(R.drawable.step_on);

        ImageView imageView = dialog.findViewById(R.id.illustration);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.permission_illustration);
        }

    }

    private void onDialogCanceled(DialogInterface dialogInterface) {
        dismiss();
    }

}
