/*
 * Shows a biometric prompt whenever a shared registry's LiveData flag turns true, cancels it when
 * the flag turns false, and reports outcomes back to that registry. The prompt object is built
 * once in onCreate, with callbacks running on the main thread. onViewCreated subscribes to the
 * flag through the view's lifecycle, so showing and cancelling happen only while the view exists.
 * Results go to the registry as numeric codes, lockout errors go to the Wi-Fi manager, and the
 * registry's showing flag is cleared on any error and on destroy. A configuration change removes
 * the fragment from its activity.
 */
package app.biometric;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import applock.AppLockRegistry;
import app.antitheft.BiometricHelper;
import app.antitheft.ResIdsFive;
import app.antitheft.TrustedWifiManager;

import kotlin.Unit;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function1;

import androidx.lifecycle.LifecycleOwner;

public final class BiometricFragment extends Fragment {

    private BiometricPrompt biometricPrompt;

    /**
     * Holds no state: every callback writes only to the AppLockRegistry or TrustedWifiManager
     * singletons.
     */
    public static final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
        AuthCallback() {
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // 7 = temporary lockout, 9 = permanent lockout
            if (errorCode != 7) {
                if (errorCode == 9) {
                    TrustedWifiManager.getInstance().setPermanentLockout(true);
                }
            } else {
                TrustedWifiManager.getInstance().setLockout(true);
            }
            // Runs for every error code, lockout or not, so the registry no longer treats the
            // prompt as visible after an error.
            AppLockRegistry.getInstance().setShowingPrompt(false);
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A biometric that is read but not recognized reports result 3 while the prompt stays
            // open, so this can fire several times before a success or an error.
            AppLockRegistry.getInstance().setResult(3);
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Success is reported as result 1, which differs from the failure code 3 above.
            AppLockRegistry.getInstance().setResult(1);
        }
    }

    /**
     * Lets the observer lambda call the Function1; the Unit it returns is dropped.
     */
    private static final void forwardToCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created here, before the view exists, so the observer set up in onViewCreated finds the
        // field already set.
        this.biometricPrompt = createBiometricPrompt(requireContext());
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false leaves attaching the inflated view to the fragment machinery.
        return inflater.inflate(ResIdsFive.fragment_biometric, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // Clears the flag even when the fragment is torn down mid-prompt, for example after the
        // removal in onConfigurationChanged.
        AppLockRegistry.getInstance().setShowingPrompt(false);
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // LiveData hands its latest value to a newly active observer, so if the flag is already
        // true the prompt appears as soon as the view starts.
        LiveData<Boolean> shouldShowPrompt = AppLockRegistry.getInstance().getShouldShowPrompt();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final Function1<Boolean, Unit> callback = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                onShouldShowPromptChanged(bool);
                return Unit.INSTANCE;
            }

            public final void onShouldShowPromptChanged(Boolean bool) {
                // The Boolean is unboxed here, so a null value posted to the LiveData throws a
                // NullPointerException.
                if (bool.booleanValue()) {
                    BiometricFragment biometricFragment = BiometricFragment.this;
                    biometricFragment.showPrompt(biometricFragment.requireContext());
                    return;
                }
                // The field is null only when createBiometricPrompt received a null context; in
                // that case there is nothing to cancel.
                BiometricPrompt biometricPrompt = BiometricFragment.this.biometricPrompt;
                if (biometricPrompt != null) {
                    biometricPrompt.cancelAuthentication();
                }
            }
        };
        shouldShowPrompt.observe(viewLifecycleOwner, obj -> forwardToCallback(callback, obj));
    }

    /**
     * Returns null for a null context; otherwise it returns a prompt whose callbacks run on the
     * main executor of that context.
     */
    public BiometricPrompt createBiometricPrompt(Context context) {
        if (context == null) {
            return null;
        }
        Executor mainExecutor = ContextCompat.getMainExecutor(context);
        return new BiometricPrompt(this, mainExecutor, new AuthCallback());
    }

    /**
     * PromptInfo is rebuilt on every call, and nothing happens without a context or a prompt.
     */
    public void showPrompt(Context context) {
        if (context == null) {
            return;
        }
        BiometricPrompt.PromptInfo buildPromptInfo = BiometricHelper.buildPromptInfo();
        BiometricPrompt biometricPrompt = this.biometricPrompt;
        if (biometricPrompt != null) {
            biometricPrompt.authenticate(buildPromptInfo);
        }
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        FragmentManager supportFragmentManager;
        FragmentTransaction beginTransaction;
        FragmentTransaction updatedTransaction;
        FragmentActivity activity = getActivity();
        // The removal is committed only if the activity, its manager, the transaction and the
        // result of remove are all non-null, so a detached fragment skips it; super still runs
        // either way.
        if (!(activity == null || (supportFragmentManager = activity.getSupportFragmentManager()) == null || (beginTransaction = supportFragmentManager.beginTransaction()) == null || (updatedTransaction = beginTransaction.remove(this)) == null)) {
            updatedTransaction.commit();
        }
        super.onConfigurationChanged(newConfig);
    }
}
