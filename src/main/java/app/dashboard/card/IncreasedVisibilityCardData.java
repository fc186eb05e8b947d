package app.dashboard.card;

import providers.BaseCardProvider;
import providers.CardProvider;

import java.util.ArrayList;
import java.util.List;

import app.applock.AppLockClient;

import app.ServiceLocator;

public final class IncreasedVisibilityCardData extends BaseCardProvider {
    private final CardProvider.Callbacks cardData;

    public IncreasedVisibilityCardData(CardProvider.Callbacks cardData) {
        super(cardData);
        this.cardData = cardData;
    }

    /**
     * Yields one entry only when draw-over-other-apps is missing and the card is still enabled;
     * otherwise the list is empty, never null.
     */
    @Override
    public List<String> getCardIds() {
        List<String> list = new ArrayList<>();
        if (AppLockClient.isDrawOverOtherAppsMissing() && ServiceLocator.getPreferences().shouldShowIncreasedVisibilityCard()) {
            list.add("CARD_INCREASED_VISIBILITY");
        }
        return list;
    }
}
