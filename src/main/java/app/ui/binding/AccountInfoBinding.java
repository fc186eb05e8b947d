/*
 * Wraps the inflated account-information screen layout, whose root is a LinearLayout, and exposes
 * each required child view as a final public field so callers avoid repeated id lookups. Both
 * inflate overloads inflate the layout and pass the root to bind, which looks up every child by
 * id. It wraps the two included sub-layouts in their own binding objects and only then calls the
 * private constructor. If a required child is absent, bind throws a NullPointerException naming
 * the first missing id instead of returning a partly filled object. Every field is final and
 * assigned once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class AccountInfoBinding implements ViewBinding {
    /**
     * The top-level view of the inflated layout, kept private and handed out only through getRoot
     * as the ViewBinding contract requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout accountDetailsContainer;

    @NonNull
    public final View accountDetailsSeparator;

    @NonNull
    public final ScrollView accountInfoContainer;

    @NonNull
    public final TextView accountInfoDeviceName;

    @NonNull
    public final TextView accountInfoEmail;

    @NonNull
    public final TextView accountInfoName;

    @NonNull
    public final ImageView accountInfoProfilePicture;

    @NonNull
    public final ConstraintLayout addActivationCode;

    @NonNull
    public final TextView addActivationDesc;

    @NonNull
    public final TextView addActivationTitle;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final ImageView bIcon;

    /**
     * Holds a nested binding for an included layout rather than the raw view, so its children are
     * reached through this object's own fields.
     */
    @NonNull
    public final CentralPromoBannerBinding centralPromoBannerBig;

    @NonNull
    public final View centralPromoBannerBottomSeparator;

    @NonNull
    public final View extendLicenseSeparator;

    @NonNull
    public final TextView logoutBtn;

    @NonNull
    public final TextView manageSubscription;

    @NonNull
    public final View manageSubscriptionSeparator;

    /**
     * Like centralPromoBannerBig, this is a binding built from the included view found under
     * R.id.purchaseBanner, not the view itself.
     */
    @NonNull
    public final UpsellBannerBinding purchaseBanner;

    @NonNull
    public final Space spaceDividerSoho;

    @NonNull
    public final TextView textviewAccountInfoBmsDaysLeft;

    @NonNull
    public final TextView textviewAccountInfoBundleDisplayName;

    @NonNull
    public final TextView textviewAccountInfoPlanName;

    /**
     * Filled from the view with id R.id.textview_account_info_vpn_subscription_title, so search
     * for that id, not the field name, when matching this field to the layout file.
     */
    @NonNull
    public final TextView textviewAccountInfoDorlaLiaTitle;

    @NonNull
    public final View uninstallSeparator;

    @NonNull
    public final TextView uninstallTitle;

    @NonNull
    public final TextView dorlaLiaDesc;

    @NonNull
    public final View dorlaLiaSeparator;

    private AccountInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout accountDetailsContainer,
            @NonNull View accountDetailsSeparator, @NonNull ScrollView accountInfoContainer,
            @NonNull TextView accountInfoDeviceName, @NonNull TextView accountInfoEmail,
            @NonNull TextView accountInfoName, @NonNull ImageView accountInfoProfilePicture,
            @NonNull ConstraintLayout addActivationCode, @NonNull TextView addActivationDesc,
            @NonNull TextView addActivationTitle, @NonNull ImageView arrow, @NonNull ImageView bIcon,
            @NonNull CentralPromoBannerBinding centralPromoBannerBig,
            @NonNull View centralPromoBannerBottomSeparator, @NonNull View extendLicenseSeparator,
            @NonNull TextView logoutBtn, @NonNull TextView manageSubscription,
            @NonNull View manageSubscriptionSeparator, @NonNull UpsellBannerBinding purchaseBanner,
            @NonNull Space spaceDividerSoho, @NonNull TextView textviewAccountInfoBmsDaysLeft,
            @NonNull TextView textviewAccountInfoBundleDisplayName,
            @NonNull TextView textviewAccountInfoPlanName,
            @NonNull TextView textviewAccountInfoDorlaLiaTitle,
            @NonNull View uninstallSeparator, @NonNull TextView uninstallTitle,
            @NonNull TextView dorlaLiaDesc, @NonNull View dorlaLiaSeparator) {
        this.rootView = rootView;
        this.accountDetailsContainer = accountDetailsContainer;
        this.accountDetailsSeparator = accountDetailsSeparator;
        this.accountInfoContainer = accountInfoContainer;
        this.accountInfoDeviceName = accountInfoDeviceName;
        this.accountInfoEmail = accountInfoEmail;
        this.accountInfoName = accountInfoName;
        this.accountInfoProfilePicture = accountInfoProfilePicture;
        this.addActivationCode = addActivationCode;
        this.addActivationDesc = addActivationDesc;
        this.addActivationTitle = addActivationTitle;
        this.arrow = arrow;
        this.bIcon = bIcon;
        this.centralPromoBannerBig = centralPromoBannerBig;
        this.centralPromoBannerBottomSeparator = centralPromoBannerBottomSeparator;
        this.extendLicenseSeparator = extendLicenseSeparator;
        this.logoutBtn = logoutBtn;
        this.manageSubscription = manageSubscription;
        this.manageSubscriptionSeparator = manageSubscriptionSeparator;
        this.purchaseBanner = purchaseBanner;
        this.spaceDividerSoho = spaceDividerSoho;
        this.textviewAccountInfoBmsDaysLeft = textviewAccountInfoBmsDaysLeft;
        this.textviewAccountInfoBundleDisplayName = textviewAccountInfoBundleDisplayName;
        this.textviewAccountInfoPlanName = textviewAccountInfoPlanName;
        this.textviewAccountInfoDorlaLiaTitle = textviewAccountInfoDorlaLiaTitle;
        this.uninstallSeparator = uninstallSeparator;
        this.uninstallTitle = uninstallTitle;
        this.dorlaLiaDesc = dorlaLiaDesc;
        this.dorlaLiaSeparator = dorlaLiaSeparator;
    }

    /**
     * Returns the same LinearLayout that bind cast and stored, so callers can pass it to
     * setContentView or add it to a parent.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with no parent and no attachment, so the root gets no layout params
     * from a parent.
     */
    @NonNull
    public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it
     * directly.
     */
    @NonNull
    public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params while returning the
        // inflated root itself; with attach true LayoutInflater would return parent, and bind
        // would then search the wrong view.
        View root = inflater.inflate(R.layout.activity_account_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up children in a fixed order, checking each one before the next lookup, and either
     * returns a full binding or throws for the first id that cannot be found.
     */
    @NonNull
    public static AccountInfoBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is left with break as soon as a lookup returns null; falling out of it
        // always leads to the throw below, and a successful run returns from inside the block.
        missingId: {
            // Each id is stored in the shared variable before its lookup, so after a break it
            // still holds the exact id that failed and the error message can name it.
            id = R.id.account_details_container;
            ConstraintLayout accountDetailsContainer = ViewBindings.findChildViewById(rootView, id);
            if (accountDetailsContainer == null) {
                break missingId;
            }

            id = R.id.account_details_separator;
            View accountDetailsSeparator = ViewBindings.findChildViewById(rootView, id);
            if (accountDetailsSeparator == null) {
                break missingId;
            }

            id = R.id.account_info_container;
            ScrollView accountInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoContainer == null) {
                break missingId;
            }

            id = R.id.account_info_device_name;
            TextView accountInfoDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoDeviceName == null) {
                break missingId;
            }

            id = R.id.account_info_email;
            TextView accountInfoEmail = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoEmail == null) {
                break missingId;
            }

            id = R.id.account_info_name;
            TextView accountInfoName = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoName == null) {
                break missingId;
            }

            id = R.id.account_info_profile_picture;
            ImageView accountInfoProfilePicture = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoProfilePicture == null) {
                break missingId;
            }

            id = R.id.addActivationCode;
            ConstraintLayout addActivationCode = ViewBindings.findChildViewById(rootView, id);
            if (addActivationCode == null) {
                break missingId;
            }

            id = R.id.addActivationDesc;
            TextView addActivationDesc = ViewBindings.findChildViewById(rootView, id);
            if (addActivationDesc == null) {
                break missingId;
            }

            id = R.id.addActivationTitle;
            TextView addActivationTitle = ViewBindings.findChildViewById(rootView, id);
            if (addActivationTitle == null) {
                break missingId;
            }

            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.bIcon;
            ImageView bIcon = ViewBindings.findChildViewById(rootView, id);
            if (bIcon == null) {
                break missingId;
            }

            // The included layout's root is first found as a plain View and checked for null here,
            // before the nested binding is built from it.
            id = R.id.central_promo_banner_big;
            View centralPromoBannerBig = ViewBindings.findChildViewById(rootView, id);
            if (centralPromoBannerBig == null) {
                break missingId;
            }
            // The nested bind call is made only after the null check above, so it always receives
            // a real view.
            CentralPromoBannerBinding binding_centralPromoBannerBig = CentralPromoBannerBinding.bind(centralPromoBannerBig);

            id = R.id.central_promo_banner_bottom_separator;
            View centralPromoBannerBottomSeparator = ViewBindings.findChildViewById(rootView, id);
            if (centralPromoBannerBottomSeparator == null) {
                break missingId;
            }

            id = R.id.extendLicenseSeparator;
            View extendLicenseSeparator = ViewBindings.findChildViewById(rootView, id);
            if (extendLicenseSeparator == null) {
                break missingId;
            }

            id = R.id.logoutBtn;
            TextView logoutBtn = ViewBindings.findChildViewById(rootView, id);
            if (logoutBtn == null) {
                break missingId;
            }

            id = R.id.manageSubscription;
            TextView manageSubscription = ViewBindings.findChildViewById(rootView, id);
            if (manageSubscription == null) {
                break missingId;
            }

            id = R.id.manageSubscriptionSeparator;
            View manageSubscriptionSeparator = ViewBindings.findChildViewById(rootView, id);
            if (manageSubscriptionSeparator == null) {
                break missingId;
            }

            id = R.id.purchaseBanner;
            View purchaseBanner = ViewBindings.findChildViewById(rootView, id);
            if (purchaseBanner == null) {
                break missingId;
            }
            // Built the same way as the promo banner binding, and it is this object, not the raw
            // view, that goes to the constructor.
            UpsellBannerBinding binding_purchaseBanner = UpsellBannerBinding.bind(purchaseBanner);

            id = R.id.space_divider_soho;
            Space spaceDividerSoho = ViewBindings.findChildViewById(rootView, id);
            if (spaceDividerSoho == null) {
                break missingId;
            }

            id = R.id.textview_account_info_bms_days_left;
            TextView textviewAccountInfoBmsDaysLeft = ViewBindings.findChildViewById(rootView, id);
            if (textviewAccountInfoBmsDaysLeft == null) {
                break missingId;
            }

            id = R.id.textview_account_info_bundle_display_name;
            TextView textviewAccountInfoBundleDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (textviewAccountInfoBundleDisplayName == null) {
                break missingId;
            }

            id = R.id.textview_account_info_plan_name;
            TextView textviewAccountInfoPlanName = ViewBindings.findChildViewById(rootView, id);
            if (textviewAccountInfoPlanName == null) {
                break missingId;
            }

            // The id here differs from the field name; the view found under this id becomes the
            // textviewAccountInfoDorlaLiaTitle field.
            id = R.id.textview_account_info_vpn_subscription_title;
            TextView textviewAccountInfoDorlaLiaTitle = ViewBindings.findChildViewById(rootView, id);
            if (textviewAccountInfoDorlaLiaTitle == null) {
                break missingId;
            }

            id = R.id.uninstallSeparator;
            View uninstallSeparator = ViewBindings.findChildViewById(rootView, id);
            if (uninstallSeparator == null) {
                break missingId;
            }

            id = R.id.uninstallTitle;
            TextView uninstallTitle = ViewBindings.findChildViewById(rootView, id);
            if (uninstallTitle == null) {
                break missingId;
            }

            id = R.id.dorlaLiaDesc;
            TextView dorlaLiaDesc = ViewBindings.findChildViewById(rootView, id);
            if (dorlaLiaDesc == null) {
                break missingId;
            }

            id = R.id.dorlaLiaSeparator;
            View dorlaLiaSeparator = ViewBindings.findChildViewById(rootView, id);
            if (dorlaLiaSeparator == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type would
            // throw ClassCastException here rather than the missing-view error.
            return new AccountInfoBinding((LinearLayout) rootView, accountDetailsContainer,
                    accountDetailsSeparator, accountInfoContainer, accountInfoDeviceName,
                    accountInfoEmail, accountInfoName, accountInfoProfilePicture, addActivationCode,
                    addActivationDesc, addActivationTitle, arrow, bIcon, binding_centralPromoBannerBig,
                    centralPromoBannerBottomSeparator, extendLicenseSeparator, logoutBtn,
                    manageSubscription, manageSubscriptionSeparator, binding_purchaseBanner,
                    spaceDividerSoho, textviewAccountInfoBmsDaysLeft,
                    textviewAccountInfoBundleDisplayName, textviewAccountInfoPlanName,
                    textviewAccountInfoDorlaLiaTitle, uninstallSeparator, uninstallTitle,
                    dorlaLiaDesc, dorlaLiaSeparator);
        }
        // Converts the numeric id left in id into its resource name, for example an absent
        // logoutBtn is reported by its full resource name, not as a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
