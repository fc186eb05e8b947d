package ub;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/** What the app lock intro and the anti-theft set-up dialog show: texts, fields and buttons. */
public interface AntiTheftViewModelContract {
    ObservableField<String> getTitleText();

    ObservableField<String> getDescriptionText();

    ObservableField<String> getButtonText();

    void onContinue();

    ObservableField<String> getSubtitleText();

    ObservableField<String> getPasswordField();

    ObservableInt getIllustrationRes();

    ObservableInt getPinFieldVisibility();

    ObservableInt getDeviceLockVisibility();

    ObservableInt getPinHintVisibility();

    ObservableBoolean getBiometricsEnabled();

    void refreshState(boolean deniedCameraPermission);

    void onSkip();
}
