/*
 * Shows a dialog asking the user to turn accessibility back on, using a
 * GeneralPermissionDialogBinding whose common sub-layout holds the title, the body and two
 * buttons. The feature id and notification flag travel in the arguments so the no-arg constructor
 * works on recreation. onCreateView reads them back and inflates the binding, then onViewCreated
 * fills the texts, wires the buttons and records the shown time. The primary button sets the
 * confirmation flag and opens accessibility settings, the secondary button only dismisses, and
 * both log analytics.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ServiceLocator;
import app.sms.scan.ZenlaVexSettings;
import app.ui.binding.DialogLayoutBinding;
import app.ui.binding.GeneralPermissionDialogBinding;
import app.obdetix.FentaRelManager;

import com.lantavia.security.BDApplication;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import java.util.Objects;

import time.Clock;

import androidx.core.text.HtmlCompat;

public final class ReenableAccessibilityDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreateView; getBinding throws if it is read earlier.
     */
    private GeneralPermissionDialogBinding binding;
    private int featureId;
    private boolean fromNotification;

    public static final class Companion {
        private Companion() {
        }
    }

    /** Used by the fragment manager when it recreates the dialog; the values come from its arguments. */
    public ReenableAccessibilityDialog() {
    }

    /**
     * Values go only into arguments; both constructors rely on onCreateView reading that bundle.
     */
    public ReenableAccessibilityDialog(int featureId, boolean fromNotification) {
        Bundle arguments = new Bundle();
        arguments.putInt("featureId", featureId);
        arguments.putBoolean("fromNotification", fromNotification);
        setArguments(arguments);
    }

    /**
     * Sets the confirmation flag before leaving, so DashboardFragment's onResume can show the
     * confirmation once the service is back on.
     */
    private static void onPrimaryClick(ReenableAccessibilityDialog dialog, View it) {
        ServiceLocator.getPreferences().setShowReenableConfirmation(true);
        dialog.dismiss();

        NetworkInfo2.openAccessibilitySettings(dialog, 1);
        Analytics.getInstance().logEvent("reactivate_accessibility", "feature_screen", "interacted");
    }

    private static void onSecondaryClick(ReenableAccessibilityDialog dialog, View it) {
        dialog.dismiss();
        Analytics.getInstance().logEvent("reactivate_accessibility", "feature_screen", "dismissed");
    }

    /**
     * Joins a fixed opening, one string per active item (FentaRelManager enabled, ZenlaVexSettings
     * enabled, cloud scanner threats) and a fixed closing. For example, with only ZenlaVexSettings
     * enabled the text is opening, chat-protection part, closing.
     */
    private void showMoreFeaturesText() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getString(R.string.re_enable_accessibility_desc_more_features_1));

        if (FentaRelManager.getInstance().isEnabled()) {
            builder.append(this.getString(R.string.re_enable_accessibility_desc_more_features_wp));
        }

        // Comparing with Boolean.TRUE treats a null result as off.
        if (Boolean.TRUE.equals(ZenlaVexSettings.getInstance().isEnabled())) {
            builder.append(this.getString(R.string.re_enable_accessibility_desc_more_features_chat_protection));
        }

        if (ServiceLocator.getCloudScanner().hasThreats()) {
            builder.append(this.getString(R.string.re_enable_accessibility_desc_more_features_app_anomaly));
        }

        builder.append(this.getString(R.string.re_enable_accessibility_desc_more_features_2));
        TextView contentText = null;
        DialogLayoutBinding common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            contentText = common.contentText;
        }

        if (contentText != null) {
            contentText.setText(HtmlCompat.fromHtml(builder.toString(), 63));
        }

    }

    /**
     * Picks one name by priority: chat protection, then behavioral detection when threats exist,
     * else web security.
     */
    private void showFeatureText() {
        String featureName;
        if (Boolean.TRUE.equals(ZenlaVexSettings.getInstance().isEnabled())) {
            featureName = this.getString(R.string.chat_protection_tick_text);
        } else if (ServiceLocator.getCloudScanner().hasThreats()) {
            featureName = this.getString(R.string.malware_scan_behavioral_detection);
        } else {
            featureName = this.getString(R.string.web_security_title);
        }

        String description = this.getString(R.string.re_enable_accessibility_desc, featureName);
        TextView contentText = null;
        DialogLayoutBinding common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            contentText = common.contentText;
        }

        if (contentText != null) {
            contentText.setText(HtmlCompat.fromHtml(description, 0));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading arguments here rather than in the constructor keeps the values after recreation.
        this.featureId = requireArguments().getInt("featureId");
        this.fromNotification = requireArguments().getBoolean("fromNotification");
        this.binding = GeneralPermissionDialogBinding.inflate(inflater, container, false);
        return this.getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the notification path sends accessibility_disabled, tagged with the usage tracker's
        // subfeature summary.
        if (this.fromNotification) {
            Analytics.getInstance().sendEvent("accessibility_disabled", ServiceLocator.getUsageTracker(BDApplication.instance.getApplicationContext()).getSubfeatureSummary(), "interacted", false);
        }

        // Each view is read through the nullable common binding and set only when present.
        DialogLayoutBinding common = this.getBinding().dialogAccessibilityCommon;
        TextView textView;
        if (common != null) {
            textView = common.dialogTitle;
        } else {
            textView = null;
        }

        if (textView != null) {
            textView.setText(this.getString(R.string.re_enable_accessibility_title));
        }

        common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            textView = common.btnPositive;
        } else {
            textView = null;
        }

        if (textView != null) {
            textView.setText(this.getString(R.string.turn_on_text));
        }

        common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            textView = common.btnNegative;
        } else {
            textView = null;
        }

        if (textView != null) {
            textView.setText(this.getString(R.string.btn_text_nn));
        }

        common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            View positiveButton = common.btnPositive;
            if (positiveButton != null) {
                positiveButton.setOnClickListener(it -> onPrimaryClick(this, it));
            }
        }

        common = this.getBinding().dialogAccessibilityCommon;
        if (common != null) {
            View negativeButton = common.btnNegative;
            if (negativeButton != null) {
                negativeButton.setOnClickListener(it -> onSecondaryClick(this, it));
            }
        }

        // 1 selects the single-feature text; any other value, including 0, selects the list.
        if (this.featureId == 1) {
            this.showFeatureText();
        } else {
            this.showMoreFeaturesText();
        }

        // Recorded on every view creation, including recreation.
        ServiceLocator.getPreferences().setReenableDialogShownTime(Clock.now());
        Analytics.getInstance().logEvent("reactivate_accessibility", "feature_screen", "shown");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches cancel, and a transparent window background leaves only the layout's own
        // background visible.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        return dialog;
    }

    private GeneralPermissionDialogBinding getBinding() {
        GeneralPermissionDialogBinding current = this.binding;
        Objects.requireNonNull(current);
        return current;
    }
}
