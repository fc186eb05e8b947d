/*
 * Holds the deploy share screen's state: a target tag that decides what the deploy action does,
 * the share-in-progress flag, and the link and button text derived from the app-lock event stream.
 * The deploy action either navigates to the confirmation screen and records the confirmation, or
 * posts a one-shot navigation event for the fragment to act on. Texts switch between first-time
 * and next-time variants depending on whether any showing had been counted when the model was
 * created.
 */
package app.deploy;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.ServiceLocator;
import app.obdetix.ConsumableEvent;

import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import livedata.LiveEvent;
import androidx.lifecycle.Transformations;

public final class DeployShareViewModel extends ViewModel {
    /**
     * One-shot navigation carrying the target tag; only the dashboard case posts to it.
     */
    private final LiveEvent<ConsumableEvent<String>> navigationEvent = new LiveEvent<>();

    /**
     * Defaults to the confirmation target; the fragment switches it to the dashboard for
     * trial-started launches.
     */
    private String currentScreen = "DEPLOY_CONFIRMATION";

    private boolean shareInProgress;
    /** Read before the share screen counts its own showing, which it does before binding its texts. */
    private final boolean firstShowing = AppLockEvent.instance.getShownCount() == 0;
    private final LiveData<String> deployLinkValue;
    private final LiveData<Integer> buttonTextRes;

    public DeployShareViewModel() {
        AppLockEvent appLockEvent = AppLockEvent.instance;
        // Both values follow the same event source, and Transformations.map computes them only
        // while the result is observed.
        deployLinkValue = Transformations.map(appLockEvent.getEvents(), DeployLinkMapper.INSTANCE);
        buttonTextRes = Transformations.map(appLockEvent.getEvents(), DeployButtonTextResMapper.INSTANCE);
    }

    public final void onDeployClicked() {
        String targetTag = currentScreen;

        if ("DEPLOY_CONFIRMATION".equals(targetTag)) {
            ScreensRepository.Companion.getInstance().navigateToTag(currentScreen);
            ServiceLocator.getPreferences().onDeployConfirmed();

            return;
        }

        // Any tag other than these two makes the deploy action a no-op.
        if ("DASHBOARD".equals(targetTag)) {
            navigationEvent.post(new ConsumableEvent<>(currentScreen));
        }
    }

    public final void onDeployCancelled() {
        AppLockEvent.instance.clear();
        // Clears the pending app-lock events and removes the deploy card.
        ServiceLocator.getSecurityManager().dismissCard("CARD_DEPLOY");
    }

    public final void setCurrentScreen(String targetTag) {
        currentScreen = targetTag;
    }

    public final void onScreenShown() {
        shareInProgress = false;
        AppLockEvent.instance.markShown();
    }

    public final boolean isProtectionEnabled() {
        return ServiceLocator.getPreferences().isEnabled();
    }

    public final LiveData<ConsumableEvent<String>> getNavigationEvent() {
        return navigationEvent;
    }

    public final int getTitleResId() {
        // Until a showing was counted when this model was made, the first-time text is used; after
        // that, the next-time text.
        if (firstShowing)
            return R.string.card_deploy_content_first_time;

        return R.string.card_deploy_content_next_time;
    }

    public final LiveData<Integer> getButtonTextRes() {
        return buttonTextRes;
    }

    public final LiveData<String> getDeployLinkValue() {
        return deployLinkValue;
    }

    public final int getButtonLabelResId() {
        if (firstShowing)
            return R.string.btn_text_nn;

        return R.string.button_no_thanks;
    }

    public final boolean isShareInProgress() {
        return shareInProgress;
    }

    public final void setShareInProgress(boolean value) {
        shareInProgress = value;
    }
}
