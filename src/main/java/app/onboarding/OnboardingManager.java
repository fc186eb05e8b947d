/*
 * Single source of onboarding progress. The current step is stored in shared preferences and
 * starts at one. Step changes are pushed through a step stream, and other user actions go through
 * an action stream. Reset wipes the stored settings and drops the singleton, so the next
 * getInstance starts over and reloads from preferences.
 */
package app.onboarding;

import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.AlarmReceiver;
import com.lantavia.security.BDApplication;
import com.lantavia.websecurity.WebSecurityManager;

import app.ServiceLocator;
import app.ui2.Prefs;
import app.ui2.SharedPrefs;

import livedata.LiveEvent;

import events.MutableEvent;

public class OnboardingManager implements OnboardingState {
    private static final String STEP = "currentStep";

    private static OnboardingManager instance;
    private Prefs preferences;

    private OnboardingStepLiveData stepLiveData = new OnboardingStepLiveData();
    private MutableEvent<Integer> actionsLiveData = new MutableEvent<>();

    private OnboardingManager() {
        this.preferences = new SharedPrefs(BDApplication.instance);
        preferences.loadFrom2("OnboardingRepository.SETTINGS");
    }

    public static OnboardingManager getInstance() {
        if (instance == null) {
            instance = new OnboardingManager();
        }
        return instance;
    }

    @Override
    public void onActionSelected(int actionSource) {
        // action 0 completes the current step, any other action is forwarded to observers
        if (actionSource == 0) {
            // Example: from step 1 the next step is 2; from step 2 or 3 it is 3, so step 3 is
            // final.
            int newStep = getCurrentStep() == 1
                    ? 2
                    : 3;
            // Saved before posting, so an observer that reads getCurrentStep sees the new step.
            saveStep(newStep);
            stepLiveData.post(newStep);
        } else {
            actionsLiveData.post(actionSource);
        }
    }

    public void reset() {
        preferences.clear();

        AlarmReceiver.cancelAlarms();
        ServiceLocator.getPreferences().resetSettings();

        instance = null;
    }

    private void saveStep(int step) {
        preferences.putInt2(STEP, step);
    }

    private int loadStep() {
        // A step never saved reads as 1.
        return preferences.getInt2(STEP, 1);
    }

    @Override
    public boolean isAccessibilityReady() {
        // Ready when web security is off, or when it is on and the accessibility service is
        // enabled.
        return false == WebSecurityManager.getInstance().isActive() || BdAccessibilityService.isEnabled(BDApplication.instance);
    }

    @Override
    public int getCurrentStep() {
        return loadStep();
    }

    @Override
    public OnboardingStepLiveData getStepLiveData() {
        return stepLiveData;
    }

    @Override
    public LiveEvent<Integer> getActionsLiveData() {
        return actionsLiveData;
    }
}
