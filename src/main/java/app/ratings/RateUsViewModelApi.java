/*
 * Contract the fragment and layout use with the rate-us view model: bound texts, click handlers,
 * resolver injection, text refresh and the stream of response codes.
 */
package app.ratings;

import androidx.databinding.ObservableField;

import app.cards.StringResolver;

import events.MutableEvent;

public interface RateUsViewModelApi {

    ObservableField<String> getTitle();

    void onPositiveClicked();

    void onNegativeClicked();

    void setResourceProvider(StringResolver resourceProvider);

    void refreshText();

    MutableEvent<Integer> getActions();

    ObservableField<String> getNegativeText();

    ObservableField<String> getPositiveText();
}
