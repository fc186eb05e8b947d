/*
 * Base for card ViewModels, holding the card id, a resource provider and a data source for
 * subclasses, which supply the layout; dismissCard passes the card id to the security manager from
 * ServiceLocator.
 */
package app.cards;

import androidx.lifecycle.ViewModel;

import app.ServiceLocator;

public abstract class CardViewModel<ResProvider, Repository> extends ViewModel {

    protected ResProvider resProvider;

    protected Repository dataSource;

    protected String cardId;

    public CardViewModel(String cardId, ResProvider resProvider, Repository dataSource) {
        this.dataSource = dataSource;
        this.resProvider = resProvider;
        this.cardId = cardId;
    }

    public abstract int getLayoutResId();

    public void dismissCard() {
        ServiceLocator.getSecurityManager().dismissCard(cardId);
    }
}
