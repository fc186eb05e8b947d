/*
 * Binds a list of feature entries: eight text views found by id inside a LinearLayout root, plus
 * that same root exposed again as moreContainer. bind resolves each child in a fixed order and
 * returns only when every lookup succeeds. The first missing child stops the search and raises a
 * NullPointerException naming its resource. getRoot and moreContainer therefore always return the
 * same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ssd.android.vipre.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeatureListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView featureAccountPrivacy;

    @NonNull
    public final TextView featureAntiTheft;

    @NonNull
    public final TextView featureAppLock;

    @NonNull
    public final TextView featureReports;

    @NonNull
    public final TextView featureSettings;

    @NonNull
    public final TextView featureShare;

    @NonNull
    public final TextView featureSupport;

    @NonNull
    public final TextView featureVpn;

    /**
     * Not a separate child: bind fills it with the root view, so adding or removing children here
     * changes the root's children.
     */
    @NonNull
    public final LinearLayout moreContainer;

    private FeatureListBinding(@NonNull LinearLayout rootView, @NonNull TextView featureAccountPrivacy,
                               @NonNull TextView featureAntiTheft, @NonNull TextView featureAppLock,
                               @NonNull TextView featureReports, @NonNull TextView featureSettings,
                               @NonNull TextView featureShare, @NonNull TextView featureSupport,
                               @NonNull TextView featureVpn, @NonNull LinearLayout moreContainer) {
        this.rootView = rootView;
        this.featureAccountPrivacy = featureAccountPrivacy;
        this.featureAntiTheft = featureAntiTheft;
        this.featureAppLock = featureAppLock;
        this.featureReports = featureReports;
        this.featureSettings = featureSettings;
        this.featureShare = featureShare;
        this.featureSupport = featureSupport;
        this.featureVpn = featureVpn;
        this.moreContainer = moreContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Requires rootView to be a LinearLayout, since the casts on it otherwise fail with
     * ClassCastException. Lookups run in a fixed order from account privacy to VPN, so if both
     * feature_applock and feature_vpn are absent, the search stops at feature_applock and the
     * message names only that id.
     */
    @NonNull
    public static FeatureListBinding bind(@NonNull View rootView) {
        // Tracks the id currently being looked up so the code after the labeled block can report
        // which child was missing.
        int id;
        missingId:
        {
            id = R.id.feature_accountprivacy;
            TextView featureAccountPrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureAccountPrivacy == null) {
                break missingId;
            }

            id = R.id.feature_antitheft;
            TextView featureAntiTheft = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureAntiTheft == null) {
                break missingId;
            }

            id = R.id.feature_applock;
            TextView featureAppLock = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureAppLock == null) {
                break missingId;
            }

            id = R.id.feature_reports;
            TextView featureReports = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureReports == null) {
                break missingId;
            }

            id = R.id.feature_settings;
            TextView featureSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureSettings == null) {
                break missingId;
            }

            id = R.id.feature_share;
            TextView featureShare = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureShare == null) {
                break missingId;
            }

            id = R.id.feature_support;
            TextView featureSupport = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureSupport == null) {
                break missingId;
            }

            id = R.id.feature_vpn;
            TextView featureVpn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (featureVpn == null) {
                break missingId;
            }

            // The root doubles as moreContainer; no child lookup is done for it, so it can never
            // be what triggers the missing-view error.
            LinearLayout moreContainer = (LinearLayout) rootView;

            return new FeatureListBinding((LinearLayout) rootView, featureAccountPrivacy, featureAntiTheft,
                    featureAppLock, featureReports, featureSettings, featureShare, featureSupport,
                    featureVpn, moreContainer);
        }
        // Only reachable through a break out of missingId; getResourceName turns the integer id
        // into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
