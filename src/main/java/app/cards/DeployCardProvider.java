/*
 * Contributes the single id CARD_DEPLOY when DeployFeature reports support, otherwise an empty
 * list. Because CardManager.isCardVisible is always false for that id, refreshCards lists it for
 * logged-out users whenever it is returned.
 */
package app.cards;

import java.util.ArrayList;
import java.util.List;

import deploy.DeployFeature;
import kotlin.collections.CollectionsKt;
import providers.BaseCardProvider;
import providers.CardProvider;

public final class DeployCardProvider extends BaseCardProvider {

    private final CardProvider.Callbacks cardData;

    public DeployCardProvider(CardProvider.Callbacks cardData) {
        super(cardData);
        this.cardData = cardData;
    }

    @Override
    public List<String> getCardIds() {
        return DeployFeature.Companion.isSupported() ? CollectionsKt.mutableListOf(new String[]{"CARD_DEPLOY"}) : new ArrayList<String>();
    }
}
