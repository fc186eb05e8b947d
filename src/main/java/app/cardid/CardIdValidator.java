package app.cardid;

import promo.cards.PromoCard;

/**
 * Tells whether a dashboard card id names a card to show: it must be non-empty and must not be
 * the "no card" id, PromoCard.CARD_NONE.
 */
public final class CardIdValidator {

    public static final Companion Companion = new Companion();

    private CardIdValidator() {
    }

    public static final class Companion {

        private Companion() {
        }

        public boolean isValid(String cardId) {
            return cardId != null && !cardId.isEmpty() && !PromoCard.CARD_NONE.equals(cardId);
        }
    }
}
