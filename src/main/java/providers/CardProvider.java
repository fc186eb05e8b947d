package providers;

import java.util.List;

/**
 * Source of dashboard card ids of one kind. CardManager asks every provider for the ids that
 * apply now and keeps, through Callbacks, one visibility flag per card id.
 */
public abstract class CardProvider {
    protected final Callbacks callbacks;

    protected CardProvider(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The card ids of this provider that apply now; never null.
     */
    public abstract List<String> getCardIds();

    /**
     * Card state kept by the card manager.
     */
    public interface Callbacks {
        boolean isCardVisible(String cardId);

        void dismissCard(String cardId);
    }

    /**
     * How CardManager schedules a card: timed cards hide by themselves after a few days (3, then
     * 7, then 21 days each time they come back), tracked cards have their show/hide events kept
     * across restarts, and countdown cards are shown once a waiting time has passed.
     */
    public static final class CardTypes {
        private CardTypes() {
        }

        /** The promotional cards: subscription promos, the Zenvoto offer and the AV-free offer. */
        public static boolean isTimedCard(String cardId) {
            return cardId.startsWith("CARD_SUBS_PROMO_")
                    || cardId.equals("CARD_ZENVOTO_OFFER")
                    || cardId.equals("CARD_AV_FREE_BMS_MIGRATION_OFFER");
        }

        /** Timed cards, the partner trial card (hidden after 12 hours) and the rate-us card. */
        public static boolean isTrackedCard(String cardId) {
            return isTimedCard(cardId)
                    || cardId.equals("PARTNER_TRIAL")
                    || cardId.equals("CARD_RATE_US");
        }

        /** The cards CardManager.scheduleMigration shows after a waiting time. */
        public static boolean isCountdownCard(String cardId) {
            return cardId.equals("CARD_MIGRATE_TO_TS_START")
                    || cardId.equals("CARD_MIGRATE_TO_TS_EMAIl")
                    || cardId.equals("CARD_RATE_US");
        }
    }
}
