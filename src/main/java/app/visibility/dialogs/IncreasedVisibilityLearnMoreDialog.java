/*
 * Shows a learn-more screen for the draw-over-other-apps permission and logs shown, closed and
 * interacted events under one analytics name. The allow button opens the system overlay permission
 * settings for this package with request code 2345. When that screen returns, onActivityResult
 * leaves by a back press once AppLockClient no longer reports the permission as missing, and stays
 * otherwise. The close button also leaves by a back press. The view binding is held from
 * onCreateView until onDestroy.
 */
package app.visibility.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;

import com.lantavia.security.BDApplication;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.applock.AppLockClient;
import app.ui.binding.LearnMoreDialogBinding;
import app.ui2.StatusBarFragment;

import com.squareup.phrase.Phrase;

public final class IncreasedVisibilityLearnMoreDialog extends StatusBarFragment {
    private LearnMoreDialogBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = LearnMoreDialogBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding's views; getBinding returns null after this point.
        this.binding = null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.getInstance().logInteraction("increased_visibility_learn_more_overlay", "dashboard", "shown");
        // The long app name is put into the template before the text is parsed as HTML, so the
        // name passes through the HTML parser too.
        getBinding().desc3.setText(HtmlCompat.fromHtml(Phrase.from(requireContext(), R.string.increased_visibility_overlay_desc_3).put("app_name_long", getString(R.string.app_name_long)).format().toString(), 63));
        getBinding().closeButton.setOnClickListener(view1 -> IncreasedVisibilityLearnMoreDialog.onCloseClick(IncreasedVisibilityLearnMoreDialog.this, view1));
        getBinding().allowButton.setOnClickListener(view1 -> IncreasedVisibilityLearnMoreDialog.onGrantClick(IncreasedVisibilityLearnMoreDialog.this, view1));
        getBinding().allowButton.setMovementMethod(null);
    }

    private static final void onCloseClick(IncreasedVisibilityLearnMoreDialog fragment, View view) {
        // Removing the listener first means a second tap while the back press is handled does
        // nothing more.
        fragment.getBinding().closeButton.setOnClickListener(null);
        Activity ac = fragment.getActivity();
        if (ac != null) {
            ac.onBackPressed();
        }
        Analytics.getInstance().logInteraction("increased_visibility_learn_more_overlay", "dashboard", "closed");
    }

    private static final void onGrantClick(IncreasedVisibilityLearnMoreDialog fragment, View view) {
        // Below API 23 there is no overlay settings screen to open, so only the analytics event is
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.openOverlaySettings();
        }
        Analytics.getInstance().logInteraction("increased_visibility_learn_more_overlay", "dashboard", "interacted");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by openOverlaySettings is handled. The result code is ignored,
        // since the permission itself is checked.
        if (requestCode != 2345) {
            return;
        }
        if (!AppLockClient.isDrawOverOtherAppsMissing()) {
            Activity ac = getActivity();
            if (ac != null) {
                ac.onBackPressed();
            }
        }
    }

    public final void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BDApplication.instance.getPackageName()));
        // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, 2345);
    }

    private LearnMoreDialogBinding getBinding() {
        return this.binding;
    }

    @Override
    public String getScreenTitle() {
        return "INCREASED_VISIBILITY_LEARN_MORE_OVERLAY";
    }
}
