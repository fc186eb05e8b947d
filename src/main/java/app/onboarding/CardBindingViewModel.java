/*
 * Base for card view models: gives the card layout id, takes an event handler with chaining, and
 * binds a typed card model.
 */
package app.onboarding;

import androidx.lifecycle.ViewModel;

import app.cards.StringResolver;

import androidx.lifecycle.LifecycleOwner;

public abstract class CardBindingViewModel<T> extends ViewModel {

    abstract public CardBindingViewModel setEventHandler(StringResolver eventHandler);

    abstract public void bind(LifecycleOwner viewLifecycleOwner, T cardModel);

    abstract public int getLayoutId();
}
