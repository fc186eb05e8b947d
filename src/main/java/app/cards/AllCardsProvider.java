/*
 * Card provider that contributes no card ids: getCardIds returns a new empty mutable list on each
 * call, so CardManager's refreshCards gains nothing from it.
 */
package app.cards;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import providers.BaseCardProvider;
import providers.CardProvider;

public final class AllCardsProvider extends BaseCardProvider {

    private final CardProvider.Callbacks cardData;

    public AllCardsProvider(CardProvider.Callbacks cardData) {
        super(cardData);
        this.cardData = cardData;
    }

    @Override
    public List<String> getCardIds() {
        return CollectionsKt.toMutableList((Collection) CollectionsKt.emptyList());
    }
}
