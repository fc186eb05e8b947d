/*
 * Contract for onboarding progress: current step, step and action streams, action input,
 * accessibility readiness.
 */
package app.onboarding;

import androidx.lifecycle.LiveData;

public interface OnboardingState {
    LiveData<Integer> getActionsLiveData();
    OnboardingStepLiveData getStepLiveData();
    int getCurrentStep();
    void onActionSelected(int actionSource);
    boolean isAccessibilityReady();
}
