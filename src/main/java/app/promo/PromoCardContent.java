/*
 * Builds the text and visibility settings for a promotional subscription card, all fixed once in
 * the constructor from the card id. A switch over the id picks title and subtitle resources,
 * filling in the days-left count or the long app name where a string needs one, and sets which
 * card parts show. The SKU named by the partner promo card then decides whether a disclosure line
 * is built and whether the action stays visible, and a show event is tracked. The getters only
 * return the values fixed there.
 */
package app.promo;

import android.text.TextUtils;
import android.view.View;

import com.ssd.android.vipre.R;

import analytics.AccountManager;
import billing.SubscriptionViewModel;
import cards.CardContent;
import cards.StringProvider;
import promo.cards.PartnerPromoCard;
import app.subscription3.LicenseUtils;

public class PromoCardContent implements CardContent {

    /**
     * The TRIAL_1 to TRIAL_4 cases leave this unset, so it keeps the int default 0, which is
     * View.VISIBLE.
     */
    private int bodyVisibility;

    /**
     * Starts hidden and is turned on only by cases that offer an action. It is forced back to GONE
     * after the switch when no SKU title is available, whatever the case chose.
     */
    private int actionVisibility = View.GONE;
    private int iconVisibility = View.VISIBLE;
    private int linkVisibility = View.GONE;

    /**
     * Both are final, so every switch branch, including default, must assign each of them exactly
     * once.
     */
    private final CharSequence title ;
    private final CharSequence subtitle ;
    /**
     * Stays null unless a non-empty SKU title is found after the switch.
     */
    private String disclosure;


    public PromoCardContent(LicenseUtils licenseUtils,
                            StringProvider stringProvider,
                            PartnerPromoCard flavorPromoOffers,
                            String cardId,
                            String source,
                            SubscriptionViewModel billingViewModel) {


        // A switch on a String calls hashCode, so a null cardId throws NullPointerException here;
        // an unknown id falls through to default.
        switch (cardId) {

            case "CARD_SUBS_PROMO_RENEW_10":
            case "CARD_SUBS_PROMO_RENEW_8":
            case "CARD_SUBS_PROMO_RENEW_9":

                title = stringProvider.getString(R.string.renew_last_chance);
                subtitle =  stringProvider.getString(R.string.renew_8_subtitle);
                bodyVisibility = View.GONE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_TRIAL_1":
            case "CARD_SUBS_PROMO_TRIAL_2":
            case "CARD_SUBS_PROMO_TRIAL_3":
            case "CARD_SUBS_PROMO_TRIAL_4":
                title = stringProvider.getString(R.string.promo_titlebar_big) ;
                // Phrase replaces the app_name_long key inside the resource text with the long app
                // name.
                subtitle =  stringProvider.getFormattedString(R.string.promo_11_title, "app_name_long", stringProvider.getString(R.string.app_name_long));
                break;

            case "CARD_SUBS_PROMO_TRIAL_7":
            case "CARD_SUBS_PROMO_TRIAL_8":
                title = stringProvider.getString(R.string.trial_7_title) ;
                subtitle = stringProvider.getString(R.string.trial_7_subtitle);
                bodyVisibility = View.GONE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_TRIAL_5":
                title = stringProvider.getString(R.string.renew_2_title) ;
                subtitle = stringProvider.getString(R.string.renew_2_subtitle);
                bodyVisibility = View.VISIBLE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_TRIAL_6":
                title = stringProvider.getString(R.string.renew_2_title) ;
                subtitle = stringProvider.getString(R.string.renew_2_subtitle);
                bodyVisibility = View.GONE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_RENEW_1":
            case "CARD_SUBS_PROMO_RENEW_4":
                // The day count fills the title's positional placeholder; for example, 5 days left
                // puts 5 into the renew_1 title.
                title = stringProvider.getFormattedInt(R.string.renew_1_title, licenseUtils.getDaysLeft());
                subtitle = stringProvider.getFormattedString(R.string.renew_1_subtitle, "app_name_long", stringProvider.getString(R.string.app_name_long));
                bodyVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_RENEW_2":
                title = stringProvider.getString(R.string.renew_2_title) ;
                subtitle = stringProvider.getString(R.string.renew_2_subtitle);
                bodyVisibility = View.VISIBLE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_RENEW_EXPIRED_ZOMBIE":
                title = stringProvider.getString(R.string.renew_expired_zombie_title) ;
                subtitle = stringProvider.getFormattedString(R.string.renew_expired_zombie_message, "app_name_long", stringProvider.getString(R.string.app_name_long));
                bodyVisibility = View.GONE;
                break;

            case "CARD_SUBS_PROMO_TRIAL_EXPIRED_ZOMBIE":
                title = stringProvider.getString(R.string.ds_trial_expired) ;
                subtitle = stringProvider.getString(R.string.dashboard_notification_renew_expired_zombie);
                bodyVisibility = View.GONE;
                break;

            case "CARD_SUBS_PROMO_RENEW_5":
            case "CARD_SUBS_PROMO_RENEW_6":
            case "CARD_SUBS_PROMO_RENEW_7":
                title = stringProvider.getString(R.string.renew_5_title);
                subtitle = stringProvider.getString(R.string.renew_5_subtitle);
                bodyVisibility = View.VISIBLE;
                actionVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_RENEW_3":
                title = stringProvider.getString(R.string.renew_3_title);
                // Shares the RENEW_1 subtitle resource but pairs it with its own title.
                subtitle = stringProvider.getFormattedString(R.string.renew_1_subtitle, "app_name_long", stringProvider.getString(R.string.app_name_long));
                bodyVisibility = View.VISIBLE;
                break;

            case "CARD_SUBS_PROMO_RENEW_RESELLER_1":
            case "CARD_SUBS_PROMO_RENEW_RESELLER_2":
            case "CARD_SUBS_PROMO_RENEW_RESELLER_3":
                int today = licenseUtils.getDaysLeft();
                // A count of exactly 1 gets the dedicated last-day title. Any other count,
                // including 0 or a negative one, goes into the formatted reseller title.
                if (today == 1)
                    title = stringProvider.getString(R.string.renew_last_day_reseller_title);
                else title = stringProvider.getFormattedInt(R.string.renew_reseller_title, today);
                subtitle = stringProvider.getFormattedString(R.string.renew_reseller_subtitle, "app_name_long", stringProvider.getString(R.string.app_name_long));
                bodyVisibility = View.GONE;
                // Reseller cards hide the icon and the body and show the link instead.
                iconVisibility = View.GONE;
                linkVisibility = View.VISIBLE;
                break;

            // Any unrecognised id gets a generic offer title and an empty subtitle.
            default:
                title = stringProvider.getString(R.string.get_special_offer) ;
                subtitle = "";
                bodyVisibility = View.VISIBLE;
        }

        // The partner promo card's second subtitle serves as the SKU id for the billing lookups
        // and the tracking call below.
        String skuId = flavorPromoOffers.getSubtitle2();

        // Without a billing view model no SKU title is looked up, so the disclosure stays null and
        // the action is hidden.
        String skuTitle =   billingViewModel != null? billingViewModel.getSkuTitle(skuId) : null;
        if (!TextUtils.isEmpty(skuTitle)) {
            // The first disclosure part, formatted with the SKU title, is joined to the second
            // part with a single space.
            disclosure = stringProvider.formatString( R.string.disclosure_promo_offer_1, skuTitle) + " " + stringProvider.getString( R.string.disclosure_promo_offer_2);
        } else {
            actionVisibility = View.GONE;
        }
        // The SKU id is reported when there is no billing view model or when the SKU has a
        // non-empty price. A model that returns an empty price sends null instead.
        AccountManager.getInstance().track("show", "hardcoded_bms", source, null, billingViewModel == null || !TextUtils.isEmpty(billingViewModel.getSkuPrice(skuId)) ? skuId : null);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public CharSequence getDisclosure() {
        return disclosure;
    }

    @Override
    public int getBodyVisibility() {
        return bodyVisibility;
    }

    @Override
    public int getActionVisibility() {
        return linkVisibility;
    }

    @Override
    public int getIconVisibility() {
        return iconVisibility;
    }

    @Override
    public int getLinkVisibility() {
        return actionVisibility;
    }

}
