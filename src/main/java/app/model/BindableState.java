/*
 * Contract for a state object that exposes its title and subtitle as data-binding observables,
 * plus a count and two observable integers.
 */
package app.model;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public interface BindableState {
    void setTexts(String title, String subtitle);

    int getCount();

    ObservableField<String> getTitleObservable();

    ObservableField<String> getSubtitleObservable();

    ObservableInt getTitleBinding();

    ObservableInt getSubtitleBinding();
}
