/*
 * Decides whether biometric unlock may be offered and builds the prompt for it, using the
 * weak-biometric authenticator class throughout. The fingerprint setting and the lockout flag and
 * timestamp are read through TrustedWifiManager.getInstance(). isLockoutActive expires a lockout
 * older than 30 s, and shouldUseBiometrics and canAuthenticate build on it. Prompt strings come
 * from the context in AppConfigHolder and become null, or an empty title, when no context is set.
 */
package app.antitheft;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.squareup.phrase.Phrase;

import config.AppConfigHolder;

public final class BiometricHelper {
    /**
     * Clears the flag before reading it once more than 30000 ms have passed since the timestamp.
     * Example: timestamp 1000000 and now 1031000 give 31000, so the flag is cleared and false is
     * returned; a gap of exactly 30000 keeps it.
     */
    public static final boolean isLockoutActive() {
        if (System.currentTimeMillis() - TrustedWifiManager.getInstance().getBiometricsLockoutTimestamp() > 30000) {
            TrustedWifiManager.getInstance().setBiometricsLockoutError(false);
        }
        return TrustedWifiManager.getInstance().hasBiometricsLockoutError();
    }

    /**
     * Requires the user setting, a BIOMETRIC_SUCCESS check and no active lockout. When all three
     * hold, the permanent-error flag is cleared.
     */
    public static final boolean shouldUseBiometrics(Context context) {
        boolean useBiometrics = TrustedWifiManager.getInstance().isUseFingerprint();
        BiometricManager biometricManager = BiometricManager.from(context);
        boolean canAuthenticate = isBiometricSuccess(biometricManager.canAuthenticate(BIOMETRIC_WEAK));
        boolean isLockoutActive = isLockoutActive();

        boolean shouldUse = (useBiometrics && canAuthenticate && !isLockoutActive);
        if (shouldUse) {
            TrustedWifiManager.getInstance().setBiometricsPermanentError(false);
        }

        return shouldUse;
    }

    /**
     * Device credentials are not allowed here, so the builder needs a non-empty negative button
     * text, and getNegativeText must resolve to one.
     */
    public static final BiometricPrompt.PromptInfo buildPromptInfo() {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();

        BiometricPrompt.PromptInfo promptInfo =
                builder.setTitle(getPromptTitle())
                        .setNegativeButtonText(getNegativeText())
                        .setConfirmationRequired(false)
                        .setDescription(getCompanyDescription())
                        .setAllowedAuthenticators(BIOMETRIC_WEAK)
                        .build();
        return promptInfo;
    }

    public static final String getCompanyDescription() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        return Phrase.from(context, StringResIds.companyDescription)
                .put("company_name", context != null ? context.getString(StringResIds.companyName) : null)
                .format()
                .toString();
    }

    /**
     * Any other result, such as success or no biometrics enrolled, counts as hardware being
     * present.
     */
    public static final boolean hasBiometricHardware(Context context) {
        // 12 means no biometric hardware
        return BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK) != 12;
    }

    /**
     * Unlike shouldUseBiometrics, an active lockout still counts as available here.
     */
    public static final boolean canAuthenticate(Context context) {
        return isBiometricSuccess(BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK)) || isLockoutActive();
    }

    public static final boolean isBiometricUsable(Context context) {
        boolean useBiometrics = TrustedWifiManager.getInstance().isUseFingerprint();
        boolean available = canAuthenticate(context);
        return useBiometrics && available;
    }

    public static final boolean isBiometricSuccess(int result) {
        return result == BIOMETRIC_SUCCESS;
    }

    public static final String getNegativeText() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        return context != null ? context.getString(StringResIds.negativeText) : null;
    }

    /**
     * Never returns null; it returns an empty string when no context is available.
     */
    public static final String getPromptTitle() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        String string = context != null ? context.getString(StringResIds.promptTitle) : null;
        return string == null ? "" : string;
    }

    public static final String getCancelLabel() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        return context != null ? context.getString(StringResIds.cancelLabel) : null;
    }
}
