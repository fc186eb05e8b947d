package ub;

import androidx.databinding.ObservableField;

/** What the app lock intro shows: its texts and its button. */
public interface AntiTheftViewModelContract {
    ObservableField<String> getTitleText();

    ObservableField<String> getDescriptionText();

    ObservableField<String> getButtonText();

    void onContinue();
}
