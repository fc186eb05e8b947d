/*
 * Partner promo card whose state comes from the cloud client's trial flag and days remaining.
 * computeState() maps those two values to one of four partner states. getAction(),
 * getMessageText() and stateToName() each recompute the state and turn it into a display decision,
 * a message string or a card name. show() opens the upsell dialog.
 */
package promo.cards;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantavia.security.material.cards.upsell.BmsUpsellDialog;
import com.ssd.android.vipre.R;

import app.ServiceLocator;

public class PartnerPromoCard extends PromoCard {

    /**
     * @see PromoCard.computeState()
     */
    @Override
    public int computeState() {
        // Both values are read anew on every call, so the state follows the subscription without
        // being cached.
        boolean isTrial = ServiceLocator.getCloudClient().isTrial();
        int daysToExpiry = ServiceLocator.getCloudClient().getDaysRemaining();

        if (isTrial) {
            // Example: a trial with 3 or 2 days left gives TRIAL_2, and 1 day gives TRIAL_1. With
            // 0 or fewer days the trial checks fail and the expired check below applies.
            if (daysToExpiry > 1 && daysToExpiry <= 3)
                return PROMO_PARTNER_SUBS_TRIAL_2;
            if (daysToExpiry > 0 && daysToExpiry <= 1)
                return PROMO_PARTNER_SUBS_TRIAL_1;
        }
        // Expiry applies to trial and paid subscriptions alike; a paid subscription with days
        // left, or a trial with more than 3, gives NONE.
        if (daysToExpiry <= 0)
            return PROMO_PARTNER_SUBS_EXPIRED;
        return PROMO_PARTNER_NONE;
    }

    public CardAction getAction(int lastSeenState) {

        int promoState = computeState();
        switch (promoState) {
            case PROMO_PARTNER_NONE:
                return CardAction.REMOVE;
            case PROMO_PARTNER_SUBS_EXPIRED:
                return CardAction.DISPLAY;
        }
        // Trial states are shown only when they differ from the state last seen, so moving from
        // TRIAL_2 to TRIAL_1 shows the card again, while the expired state is shown every time.
        if (promoState != lastSeenState)
            return CardAction.DISPLAY;
        return CardAction.NO_ACTION;
    }

    /**
     * @return the message text for the current partner promo state
     */
    public String getMessageText(Context context) {
        String messageText = null;

        int promoState = computeState();
        // The days value is read again for the TRIAL_2 text, so it can differ from the one
        // computeState() used if it changes in between.
        int daysToExpire = ServiceLocator.getCloudClient().getDaysRemaining();
        switch (promoState) {
            case PROMO_PARTNER_SUBS_TRIAL_1:
                messageText = context.getString(R.string.LicenseNotificationExpiration_1_day);
                break;
            case PROMO_PARTNER_SUBS_TRIAL_2:
                messageText = context.getString(R.string.LicenseNotificationExpiration_x_days, daysToExpire);
                break;
            case PROMO_PARTNER_SUBS_EXPIRED:
                messageText = context.getString(R.string.LicenseNotification_status_expired);
                break;
        }

        // Null for PROMO_PARTNER_NONE, since no case sets the text for it.
        return messageText;
    }

    public String getSubtitle2() {
        return null;
    }

    @Override
    public String stateToName(int state) {
        String cardName;
        switch (state) {
            case PROMO_PARTNER_SUBS_TRIAL_1:
            case PROMO_PARTNER_SUBS_TRIAL_2:
                cardName = CARD_PARTNER_TRIAL;
                break;
            case PROMO_PARTNER_SUBS_EXPIRED:
                cardName = CARD_PARTNER_EXPIRED;
                break;
            default:
                // Any value that is not a partner state, NONE included, maps to CARD_NONE.
                cardName = CARD_NONE;
        }
        return cardName;
    }

    /**
     * Opens the upsell dialog for the partner offer, unless fm is null, its state is saved or the
     * dialog is already shown.
     */
    public void show(FragmentManager fm) {
        // The fixed tag is how an open dialog is found again, so it must match the tag passed to
        // show() below.
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag("bms_upsell_dialog") != null) {
            return;
        }
        Bundle args = new Bundle();
        // The dialog receives the entry point under the "source" argument.
        args.putString("source", "dashboard_big_card");
        BmsUpsellDialog dialog = new BmsUpsellDialog();
        dialog.setArguments(args);
        dialog.show(fm, "bms_upsell_dialog");
    }
}
