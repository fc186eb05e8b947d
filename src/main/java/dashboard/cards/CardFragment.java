/*
 * Renders one dashboard card from a CardItem's icon, title, description and button labels. A
 * cardId of CARD_REFERRAL gives a referral card, and any other value gives a share card. Both
 * buttons call the item's action with the host Activity and the inherited cardHolder value. These
 * actions dismiss the card, broadcast a navigation intent or start sharing, and then report the
 * click. Reporting goes through trackAction, which adds a campaign pair only for referral cards.
 */
package dashboard.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.lantavia.security.NavigationReceiver;
import com.lantavia.security.share.ShareHelper;

import com.ssd.android.vipre.R;

import app.ServiceLocator;
import app.ui.binding.CardBinding;

import com.squareup.phrase.Phrase;

import kotlin.Pair;

import tracking.Tracker;

public final class CardFragment extends app.cards.CardFragment {

    /**
     * Set in onCreateView and null before it; getBinding returns it without a check.
     */
    private CardBinding binding;

    /**
     * Forwards a primary click with the current Activity; when the fragment is detached,
     * getActivity returns null and the click is dropped.
     */
    private static final void onPrimaryClick(CardFragment fragment, CardFragment.CardItem holder, View it) {
        Activity activity;
        if ((activity = fragment.getActivity()) != null)
            holder.onPrimaryAction(activity, fragment.cardHolder);

    }

    /**
     * Same detached-fragment guard as onPrimaryClick, for the secondary button.
     */
    private static final void onSecondaryClick(CardFragment fragment, CardFragment.CardItem holder, View it) {
        Activity activity;
        if ((activity = fragment.getActivity()) != null)
            holder.onSecondaryAction(activity, fragment.cardHolder);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardBinding.inflate(inflater, container, false);

        CardFragment.CardItem holder;
        // Only the exact cardId CARD_REFERRAL yields a referral card; every other value yields a
        // share card.
        if ("CARD_REFERRAL".contentEquals(this.cardId)) {
            Context context = this.requireContext();
            holder = new CardFragment.ReferralCard(context);
        } else {
            Context context = this.requireContext();
            holder = new CardFragment.ShareCard(context);
        }

        this.getBinding().cardIcon.setImageResource(holder.getIconRes());
        this.getBinding().cardTitle.setText(holder.getTitle());
        this.getBinding().cardDescription.setText(holder.getDescription());
        // A referral card passes a null description, so its description view becomes GONE; share
        // cards show theirs.
        this.getBinding().cardDescription.setVisibility(holder.getDescriptionVisibility());
        // Item labels are string resource ids, resolved to text here.
        this.getBinding().primaryButton.setText(this.getString(holder.getPrimaryLabel()));
        this.getBinding().secondaryButton.setText(this.getString(holder.getSecondaryLabel()));
        CardFragment fragment = this;
        this.getBinding().primaryButton.setOnClickListener((v) -> {
            CardFragment.onPrimaryClick(fragment, holder, v);
        });
        this.getBinding().secondaryButton.setOnClickListener((v) -> {
            CardFragment.onSecondaryClick(fragment, holder, v);
        });
        // Tags the root view with the card item so it can be read back from the view.
        this.getBinding().getRoot().setTag(holder);
        CardView root = this.getBinding().getRoot();
        return root;
    }

    private final CardBinding getBinding() {
        return this.binding;
    }

    /**
     * Has no description; both actions report with location dashboard whatever cardHolder is.
     */
    private static final class ReferralCard extends CardFragment.CardItem {
        @Override
        public void onSecondaryAction(Activity activity, int cardHolder) {
            ShareHelper.dismissReferralCard(activity);
            Tracker.instance.onReferralCardAction();
            this.trackAction("dashboard", false);
        }

        @Override
        public void onPrimaryAction(Activity activity, int cardHolder) {
            // Navigation goes out as a broadcast carrying the More tab, the share feature and the
            // source dashboard_card, not as a direct activity start.
            Intent intent = NavigationReceiver.buildNavigationIntent(activity, R.id.navigation_more, R.id.feature_share, "dashboard_card");
            activity.sendBroadcast(intent);
            Tracker.instance.onReferralCardAction();
            this.trackAction("dashboard", true);
        }

        public ReferralCard(Context context) {
            super(R.drawable.icon_referal_card, context.getString(R.string.referral_content_title), null, R.string.learn_how, R.string.btn_text_nn);
        }
    }

    public static final class ShareCard extends CardFragment.CardItem {
        @Override
        public void onSecondaryAction(Activity activity, int cardHolder) {
            ShareHelper.dismissShareCard(activity);
            Tracker.onShareCardDismissed();
            // The card is always dismissed and Tracker notified, but a card event is sent only for
            // cardHolder 1 (dashboard) or 5 (reports); other values send none.
            switch(cardHolder) {
                case 1:
                    this.trackAction("dashboard", false);
                    break;
                case 2:
                case 3:
                case 4:
                default:
                    break;
                case 5:
                    this.trackAction("reports", false);
            }

        }

        @Override
        public void onPrimaryAction(Activity activity, int cardHolder) {
            // Only cardHolder 1 shares content and reports an interaction; any other value makes
            // the primary button do nothing.
            switch(cardHolder) {
                case 1:
                    ShareHelper.shareContent(activity, 1);
                    this.trackAction("dashboard", true);
                    break;
                case 2:
                case 3:
                case 4:
                default:
            }

        }

        public ShareCard(Context context) {
            // The title is share_card_title with the app name filled into its app_name
            // placeholder.
            super(R.drawable.share_card,
                    Phrase.from(context, R.string.share_card_title).put("app_name", context.getString(R.string.app_name)).format().toString(),
                    context.getString(R.string.share_card_content), R.string.share, R.string.rate_us_no_thanks);
        }
    }

    /**
     * Immutable display data for one card plus its two click actions; the icon is a drawable id
     * and the labels are string resource ids.
     */
    public abstract static class CardItem {
        private final int iconRes;
        private final String title;
        private final String description;
        private final int primaryLabel;
        private final int secondaryLabel;

        public abstract void onSecondaryAction(Activity activity, int cardHolder);

        public abstract void onPrimaryAction(Activity activity, int cardHolder);

        /**
         * Feature and campaign depend on the subclass. Example: a ReferralCard primary click calls
         * trackCardEvent("referral", "dashboard", "interacted", Pair("campaign", campaign)). A
         * ShareCard secondary click with cardHolder 5 calls the three-argument form with "share",
         * "reports", "closed".
         */
        public final void trackAction(String action, boolean isPrimaryAction) {
            Pair referralType;
            if (this instanceof CardFragment.ReferralCard) {
                referralType = new Pair("referral", new Pair("campaign", ServiceLocator.getReferralRepository().getCampaign()));
            } else {
                referralType = new Pair("share", null);
            }

            String feature = (String)referralType.getFirst();
            Pair campaignType = (Pair)referralType.getSecond();
            String result = isPrimaryAction ? "interacted" : "closed";
            // A null campaign pair, as for share cards, selects the overload without it.
            if (campaignType == null) {
                ServiceLocator.getAccountManager().trackCardEvent(feature, action, result);
            } else {
                ServiceLocator.getAccountManager().trackCardEvent(feature, action, result, campaignType);
            }

        }

        public final int getSecondaryLabel() {
            return this.secondaryLabel;
        }

        public final int getPrimaryLabel() {
            return this.primaryLabel;
        }

        public final String getDescription() {
            return this.description;
        }

        public final int getDescriptionVisibility() {
            return this.description == null ? View.GONE : View.VISIBLE;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final String getTitle() {
            return this.title;
        }

        public CardItem(int iconRes, String titleTv, String description, int primaryLabel, int secondaryLabel) {
            this.iconRes = iconRes;
            this.title = titleTv;
            this.description = description;
            this.primaryLabel = primaryLabel;
            this.secondaryLabel = secondaryLabel;
        }
    }
}
