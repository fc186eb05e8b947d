/*
 * Maps an onboarding step number to its helper object and to its card class; steps outside one to
 * three give null.
 */
package app.onboarding;

import steps.StepOneCard;
import steps.StepOneCardHelper;
import steps.StepThreeCard;
import steps.StepTwoCard;

public class OnboardingFactory {

    public static <T> T createForStep(int step) {
        switch (step) {
            case 3:
            case 2:
                // Steps two and three share the onboarding manager singleton, and the unchecked
                // cast fails at the caller if T does not match.
                return (T) OnboardingManager.getInstance();
            case 1:
                return (T) StepOneCardHelper.getInstance();
            default:
                return null;
        }
    }

    public static Class getStepClass(int step) {
        switch (step) {
            case 3:
                return StepThreeCard.class;
            case 2:
                return StepTwoCard.class;
            case 1:
                return StepOneCard.class;
            default:
                return null;
        }
    }
}
