/*
 * Declares the observable texts, icon and visibility values of an autopilot card, and the click
 * handlers that can be called back on it.
 */
package app.dashboard.cards;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public interface AutopilotCardState {
    ObservableField<String> getButtonText();

    ObservableInt getSecondaryVisibility();

    void onAutopilotClick();

    void onClose();

    void onPrimaryAction();

    ObservableField<String> getFooterText();

    ObservableInt getIconRes();

    ObservableField<String> getDescription();

    ObservableField<CharSequence> getStyledDescription();

    ObservableField<String> getTitle();

    ObservableInt getActionVisibility();
}
