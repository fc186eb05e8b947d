package features;

import app.cardid.CardIdValidator;

import promo.cards.PromoCard;

/**
 * Dashboard card ids by kind.
 */
public final class DashboardCard {

    private DashboardCard() {
    }

    public static final class Type {

        private Type() {
        }

        /**
         * A card to show: non-empty and not PromoCard.CARD_NONE.
         */
        public static boolean isValid(String cardId) {
            return CardIdValidator.Companion.isValid(cardId);
        }

        /**
         * Upsell cards are the subscription promos (every "CARD_SUBS_PROMO_" id), the Zenvoto
         * offers, the AV-free migration offer and the partner trial/expired cards.
         */
        public static boolean isUpsell(String cardId) {
            if (!isValid(cardId)) {
                return false;
            }
            if (cardId.startsWith("CARD_SUBS_PROMO_")) {
                return true;
            }
            switch (cardId) {
                case PromoCard.CARD_ZENVOTO_OFFER:
                case PromoCard.CARD_ZENVOTO_OFFER_EXPIRED_ZOMBIE:
                case PromoCard.CARD_AV_FREE_BMS_MIGRATION_OFFER:
                case PromoCard.CARD_PARTNER_TRIAL:
                case PromoCard.CARD_PARTNER_EXPIRED:
                    return true;
                default:
                    return false;
            }
        }
    }
}
