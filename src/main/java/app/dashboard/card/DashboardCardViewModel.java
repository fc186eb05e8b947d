/*
 * Exposes the dashboard card ids to the UI through the CardManager from
 * ServiceLocator.getSecurityManager(); dismissing a card only forwards its id to onCardUpdated.
 */
package app.dashboard.card;

import androidx.lifecycle.ViewModel;

import java.util.List;

import app.ServiceLocator;

import androidx.lifecycle.MutableLiveData;

import app.cards.CardManager;

public class DashboardCardViewModel extends ViewModel {

    private final CardManager repository;

    public DashboardCardViewModel() {
        repository = ServiceLocator.getSecurityManager();
    }

    public void dismissCard(String cardId) {
        repository.onCardUpdated(cardId);
    }

    public MutableLiveData<List<String>> getCardIds() {
        return repository.getCardsLiveData();
    }
}
