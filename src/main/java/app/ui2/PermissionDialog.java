package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

import androidx.core.text.HtmlCompat;

/**
 * Two-button permission prompt. Its outcome goes to l0() when that is non-null; otherwise it goes
 * out as an intent tagged with the request code. All settings come from the arguments bundle and
 * are read back in onCreateView.
 */
public class PermissionDialog extends DialogFragment implements View.OnClickListener {
    private boolean goToAppInfoSettings = false;

    private int toastContentResId = 0;
    /**
     * Stays -1 until onCreateView copies ARG_REQUEST_CODE out of the arguments.
     */
    private int requestCode = -1;

    /**
     * Used both by "Not Now" and by onCancel, so every dismissal that is not "Turn on" reports
     * RESULT_CANCELED or the ACTION_CANCEL_PERM intent.
     */
    private void executeCancelAction() {
        if (getTargetFragment() == null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_REQUEST_ID", requestCode);
            intent.setAction("com.lantavia.security.ACTION_CANCEL_PERM");
            BDApplication.errorHandler.log("PermissionDialog.executeCancelAction");
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Mirror of executeCancelAction with RESULT_OK and ACTION_TURN_ON_PERM. Receivers tell the two
     * outcomes apart only by action and request id.
     */
    private void executeTurnOnAction() {
        if (getTargetFragment() == null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_REQUEST_ID", requestCode);
            intent.setAction("com.lantavia.security.ACTION_TURN_ON_PERM");
            BDApplication.errorHandler.log("PermissionDialog.executeTurnOnAction");
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    /**
     * @param toastGoToAppInfoResId should be 0 if you don't want a toast shown after the user is
     *                              redirected to the app info screen
     * @param requestCode           passed back to the target fragment if one is present;
     *                              if not, a local {@link Intent} broadcast is sent with action
     *                              "com.lantavia.security.ACTION_TURN_ON_PERM" for 'Turn on'
     *                              action and "com.lantavia.security.ACTION_CANCEL_PERM" for
     *                              'Not Now' action, and an integer extra named "EXTRA_REQUEST_ID".
     * @param targetFragment        The target fragment, used to call its
     *                              {@link Fragment#onActivityResult(int, int, Intent)}
     *                              method. Set it to null, if you don't need to do it or if you
     *                              need to do it differently.
     */
    public static void showWithTarget(FragmentManager fragmentManager,
                                      int permDescrContentResId, int toastGoToAppInfoResId,
                                      boolean goToAppInfoSettings, int requestCode,
                                      Fragment targetFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_PERM_DESCR_CONTENT", permDescrContentResId);
        bundle.putInt("ARG_TOAST_CONTENT", toastGoToAppInfoResId);
        bundle.putBoolean("ARG_GO_TO_APP_INFO_BOOL", goToAppInfoSettings);
        bundle.putInt("ARG_REQUEST_CODE", requestCode);

        Fragment fragment = new PermissionDialog();
        fragment.setArguments(bundle);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        }
        // The tag is fixed, so dialogs shown at the same time share "PermissionDialog".
        fragmentManager.beginTransaction().add(fragment, "PermissionDialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        int style = DialogFragment.STYLE_NO_TITLE;
        // setStyle has to run before the dialog is built; calling it from onCreateView would be
        // too late.
        int theme = R.style.Theme_CustomDialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permissions, container, false);
        view.findViewById(R.id.notNow).setOnClickListener(this);
        view.findViewById(R.id.btn_turn_on).setOnClickListener(this);

        Bundle bundle = getArguments();
        // Both show paths always set arguments. A missing bundle fails here rather than showing
        // text for resource id 0.
        Objects.requireNonNull(bundle);
        int permDescrContentResId = bundle.getInt("ARG_PERM_DESCR_CONTENT", 0);
        toastContentResId = bundle.getInt("ARG_TOAST_CONTENT", 0);
        goToAppInfoSettings = bundle.getBoolean("ARG_GO_TO_APP_INFO_BOOL", false);
        // No default is passed, so a missing key yields 0, not the field's -1.
        requestCode = bundle.getInt("ARG_REQUEST_CODE");

        ((TextView) view.findViewById(R.id.tv_perm_description_content)).setText(HtmlCompat.fromHtml(getString(permDescrContentResId), 0));
        // Touching outside cancels, which reaches onCancel and therefore executeCancelAction.
        requireDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_turn_on) {
            // In app-info mode "Turn on" opens the app details screen and reports no outcome.
            // Neither l0() nor an intent is notified.
            if (goToAppInfoSettings) {
                Intent toSettings = new Intent();
                toSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back stack once the
                // user leaves it.
                toSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                toSettings.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                requireContext().startActivity(toSettings);

                // A resource id of 0 means no toast.
                if (toastContentResId != 0) {
                    SharedUtils2.showMessageOnUiThread(getActivity(), getString(toastContentResId), true, false);
                }
            } else {
                executeTurnOnAction();
            }
        } else if (i == R.id.notNow) {
            executeCancelAction();
        }

        dismiss();
    }

    /**
     * @param toastGoToAppInfoResId should be 0 if you don't want a toast shown after the user is
     *                              redirected to the app info screen
     * @param requestCode           sent as the integer extra "EXTRA_REQUEST_ID" of the local
     *                              {@link Intent} broadcast with action
     *                              "com.lantavia.security.ACTION_TURN_ON_PERM" for 'Turn on'
     *                              action and "com.lantavia.security.ACTION_CANCEL_PERM" for
     *                              'Not Now' action.
     */
    public static void show(FragmentManager fragmentManager,
                            int permDescrContentResId, int toastGoToAppInfoResId,
                            boolean goToAppInfoSettings, int requestCode) {
        showWithTarget(fragmentManager, permDescrContentResId, toastGoToAppInfoResId,
                goToAppInfoSettings, requestCode, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch reports the same outcome as "Not Now".
        executeCancelAction();
    }
}
