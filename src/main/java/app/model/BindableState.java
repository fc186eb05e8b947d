package app.model;

import androidx.databinding.j_2;
import androidx.databinding.l_2;

/**
 * Title and subtitle, each exposed both as an observable and as a binding object.
 */
public interface BindableState {
    void setTexts(String title, String subtitle);

    int getCount();

    j_2<String> getTitleObservable();

    j_2<String> getSubtitleObservable();

    l_2 getTitleBinding();

    l_2 getSubtitleBinding();
}
