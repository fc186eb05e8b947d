/*
 * Step stream that delivers a step to an observer only when it differs from the step that observer
 * already holds.
 */
package app.onboarding;

import livedata.EventObserver;
import androidx.lifecycle.LifecycleOwner;
import livedata.LiveEvent;

public class OnboardingStepLiveData extends LiveEvent<Integer> {

    public void observeStep(LifecycleOwner lifecycleOwner, OnboardingStepObserver stepObserver) {
        // Wraps the step observer so the repeat filter runs before each delivery.
        super.observe(lifecycleOwner, new EventObserver<Integer>() {
            @Override
            public void onChanged(Integer newStep) {
                int stepForCurrentObserver = stepObserver.getCurrentStep();
                if(stepForCurrentObserver != newStep) {  // allow only new values
                    stepObserver.onChanged(newStep);
                }
            }
        });
    }
}
