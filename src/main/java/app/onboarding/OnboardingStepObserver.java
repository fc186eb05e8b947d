/*
 * Remembers the last step it received, starting from the stored step, so the step stream can skip
 * repeats.
 */
package app.onboarding;

import livedata.EventObserver;

public class OnboardingStepObserver implements EventObserver<Integer> {
    private int currentStep;

    public OnboardingStepObserver() {
        currentStep = OnboardingManager.getInstance().getCurrentStep();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public void onChanged(Integer newStep) {
        currentStep = newStep;
    }
}
