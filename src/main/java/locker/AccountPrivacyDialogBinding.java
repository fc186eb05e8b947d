package locker;

/**
 * One entry of CardManager.getCards: a card id and whether the card is to be shown.
 */
public final class AccountPrivacyDialogBinding {
    private final String cardId;
    private final boolean visible;

    private AccountPrivacyDialogBinding(String cardId, boolean visible) {
        this.cardId = cardId;
        this.visible = visible;
    }

    public static AccountPrivacyDialogBinding of(String cardId, boolean visible) {
        return new AccountPrivacyDialogBinding(cardId, visible);
    }
}
