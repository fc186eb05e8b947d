package app.applock;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

import java.util.List;

import antitheft2.AntiTheftViewModel;
import app.command.PermissionType;
import app.obdetix.ConsumableEvent;
import livedata.LiveEvent;
import ub.AntiTheftViewModelContract;

/**
 * App lock's set-up, the twin of AntiTheftViewModel. Bound to the intro it shows the intro's texts,
 * and its Continue asks the screen for the set-up wizard (action 8). In the wizard (ConfigureAtDialog)
 * refreshState shows the first step still unmet, the permission app lock lacks, then the PIN, and
 * onContinue acts on that step: 9 and 10 open the settings of the missing permission; the other
 * actions are those of ConfigureAtDialog.handleEvent.
 */
public class AppLockViewModel extends ViewModel implements AntiTheftViewModelContract {
    private final ObservableField<String> titleText = new ObservableField<>(text(R.string.feature_applock_title));
    private final ObservableField<String> descriptionText = new ObservableField<>(text(R.string.applock_intro_description));
    private final ObservableField<String> buttonText = new ObservableField<>(text(R.string.applock_intro_button));
    private final ObservableField<String> subtitleText = new ObservableField<>();
    private final ObservableField<String> passwordField = new ObservableField<>("");
    private final ObservableInt illustrationRes = new ObservableInt(R.drawable.permission_illustration);
    private final ObservableInt pinFieldVisibility = new ObservableInt(View.GONE);
    /** App lock's set-up has no device lock step and no biometrics hint. */
    private final ObservableInt hidden = new ObservableInt(View.GONE);
    private final ObservableBoolean biometricsEnabled = new ObservableBoolean(true);
    private final LiveEvent<ConsumableEvent<AppLockConfigureEvent>> events = new LiveEvent<>();
    /** The action Continue posts; 1 stands for the PIN step, which saves the typed PIN. */
    private int step = 8;

    private static String text(int resId) {
        return BDApplication.instance.getString(resId);
    }

    public LiveData<ConsumableEvent<AppLockConfigureEvent>> getEvents() {
        return events;
    }

    private void postEvent(int action, int errorStringId, String typedPass) {
        events.post(new ConsumableEvent<>(new AppLockConfigureEvent(action, errorStringId, false, typedPass)));
    }

    private void showStep(int action, int title, int description, int button) {
        step = action;
        titleText.set(text(title));
        descriptionText.set(text(description));
        buttonText.set(text(button));
        pinFieldVisibility.set(action == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshState(boolean deniedCameraPermission) {
        // The module lists the missing permissions in the order they are asked for.
        List<PermissionType> missing = AppLockClient.getMissingPermissions();
        if (!missing.isEmpty() && missing.get(0) == PermissionType.DRAW_OVER_OTHER_APPS) {
            showStep(9, R.string.applock_overlay_title, R.string.applock_overlay_description, R.string.turn_on_text);
        } else if (!missing.isEmpty()) {
            showStep(10, R.string.usage_stats_card_title, R.string.usage_stats_card_description, R.string.usage_stats_card_button);
        } else if (!AppLockClient.isPinSet()) {
            showStep(1, R.string.at_set_pin_title, R.string.applock_intro_description, R.string.set_pin);
        } else {
            // app lock is set up: the wizard closes
            postEvent(2, 0, "");
        }
    }

    @Override
    public void onContinue() {
        if (step != 1) {
            postEvent(step, 0, "");
            return;
        }
        String typedPass = passwordField.get();
        int error = AntiTheftViewModel.pinError(typedPass);
        if (error != 0) {
            postEvent(3, error, "");
            return;
        }
        // The wizard sends the stored PIN as the app password (1) and hides the keyboard (0).
        SharedUtils2.setAppPin(typedPass);
        postEvent(1, 0, typedPass);
        postEvent(0, 0, "");
        refreshState(false);
    }

    @Override
    public void onSkip() {
        postEvent(2, 0, "");
    }

    @Override
    public ObservableField<String> getTitleText() {
        return titleText;
    }

    @Override
    public ObservableField<String> getDescriptionText() {
        return descriptionText;
    }

    @Override
    public ObservableField<String> getButtonText() {
        return buttonText;
    }

    @Override
    public ObservableField<String> getSubtitleText() {
        return subtitleText;
    }

    @Override
    public ObservableField<String> getPasswordField() {
        return passwordField;
    }

    @Override
    public ObservableInt getIllustrationRes() {
        return illustrationRes;
    }

    @Override
    public ObservableInt getPinFieldVisibility() {
        return pinFieldVisibility;
    }

    @Override
    public ObservableInt getDeviceLockVisibility() {
        return hidden;
    }

    @Override
    public ObservableInt getPinHintVisibility() {
        return hidden;
    }

    @Override
    public ObservableBoolean getBiometricsEnabled() {
        return biometricsEnabled;
    }
}
