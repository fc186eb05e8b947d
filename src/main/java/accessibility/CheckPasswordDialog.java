/*
 * Unlocks the app by PIN or by the system biometric prompt; on success it dismisses itself, clears
 * the application's ready flag, calls the ConfigureCallback once and tells PasswordManager it is
 * unlocked. A PIN is checked both from the keyboard action and from a text watcher that fires at a
 * target length, and failures are counted in PasswordManager. When the PIN is locked, the dialog
 * hides itself and shows PinTimeoutDialog, whose result arrives through onActivityResult and
 * either re-shows or dismisses this dialog. Biometrics are attempted on each resume unless the PIN
 * is locked, and are cancelled on pause and dismiss.
 */
package accessibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.antitheft.BiometricHelper;
import antitheft2.ConfigureCallback;
import app.ForgotPasswordUrlProvider;
import app.ServiceLocator;
import app.applock.AppLockClient;
import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.AppConfig;
import com.lantavia.security.BDApplication;
import com.lantavia.security.PasswordManager;
import com.google.android.material.textfield.TextInputEditText;
import com.ssd.android.vipre.R;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;
import notifications.NotificationSettings;

public class CheckPasswordDialog extends DialogFragment {

    /**
     * Target request code given to PinTimeoutDialog; onActivityResult ignores results with any
     * other code.
     */
    public static int REQUEST_CODE_PIN = 1011;

    private PasswordManager passwordManager;
    /**
     * show2 adds the dialog under this tag and skips the add while one is already present.
     */
    private static String FRAGMENT_TAG = "de.m";
    private TextInputEditText pinField;
    /**
     * Called once on unlock; finishWithResult then nulls it so it cannot fire twice.
     */
    private ConfigureCallback listener;
    private Button useBiometricsButton;
    private AppCompatTextView biometricsErrorText;
    /**
     * Created in onCreateDialog; the biometric code finds the root view through it, so it must
     * exist before biometrics start.
     */
    private Dialog dialog;

    private BiometricPrompt biometricPrompt;

    private Button notNowButton;

    /**
     * Stays -1 unless set through show2 and setListener. The value 2048 only adds a
     * NotificationSettings.update(0) call after a wrong PIN from the keyboard action.
     */
    private int moduleId = -1;

    /**
     * Rejects an empty entry, and an entry that SharedUtils2.isValidKey refuses while a PIN is
     * set. Any other non-empty entry is accepted: it clears the field and finishes the dialog
     * before returning true.
     */
    private boolean checkPassword(EditText etPassword)
    {
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password))
            return false;

        if (AppLockClient.isPinSet() && !SharedUtils2.isValidKey(password)) {
            return false;
        }

        if (!SharedUtils2.isLocked()) {
            SharedUtils2.sendAppPasswordInBackground(getActivity(), password,
                AppConfig.connectAppFullId, ConnectLogin.keyFor(AppConfig.connectAppFullId));
        }

        etPassword.setText("");

        finishWithResult(1);
        return true;
    }

    /**
     * Callers pass 1 from the PIN path and 2 from biometrics. The dialog is dismissed before the
     * listener and PasswordManager are told.
     */
    private void finishWithResult(int result) {
        dismiss();
        BDApplication.instance.ready = false;

        if (listener != null) {
            listener.onFinished();
            listener = null;
        }

        passwordManager.onUnlocked();
    }

    /**
     * Entries shorter than four characters are ignored. A match resets the failure count; a
     * mismatch adds one failure and clears the field. Returns true either way, so the editor
     * action is always consumed.
     */
    private boolean onPinEditorAction(final TextView v, int i, KeyEvent keyEvent) {
        if (!TextUtils.isEmpty(pinField.getText()) && pinField.length() >= 4) {

            if (checkPassword(pinField)) {
                clearFailedAttempts();

            } else {
                passwordManager.incrementFailedAttempts();
                v.setText("");
                if (moduleId == 2048) {
                    NotificationSettings.update(0);
                }
            }
        }
        return true;
    }

    /**
     * Adds a dialog only if none is registered under FRAGMENT_TAG. commitAllowingStateLoss lets
     * the add go through even after the host has saved its state.
     */
    public static void show2(final FragmentManager fm, ConfigureCallback listener, int moduleId) {
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            CheckPasswordDialog checkPasswordDialog = new CheckPasswordDialog();
            checkPasswordDialog.setListener(listener, moduleId);

            fm.beginTransaction().add(checkPasswordDialog, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    private void onNotNowClicked(View view) {
        dismiss();
    }

    private void onUseBiometricsClicked(View view) {
        startBiometricAuth(requireContext());
    }

    private void setupBiometricButton(Dialog dialog) {
        Context ctx = dialog.getContext();
        if (BiometricHelper.shouldUseBiometrics(ctx)) {
            useBiometricsButton.setVisibility(View.VISIBLE);
            useBiometricsButton.setOnClickListener(this::onUseBiometricsClicked);
        } else {
            useBiometricsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the dialog instead of dismissing it, so onActivityResult can show it again. The field
     * is disabled and biometrics are cancelled, so neither path can unlock during the timeout.
     */
    private void lockPinEntry() {
        PinTimeoutDialog.show(getFragmentManager(), REQUEST_CODE_PIN, this);
        pinField.setEnabled(false);

        biometricPrompt.cancelAuthentication();

        requireDialog().hide();
    }

    private void clearFailedAttempts() {
        if (passwordManager.getFailedAttempts() > 0) {
            passwordManager.resetFailedAttempts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK from PinTimeoutDialog means the lock ran out, so input is re-enabled and
        // biometrics are retried. Any other result, such as the user closing the timeout screen,
        // dismisses this dialog.
        if(requestCode == REQUEST_CODE_PIN) {
            if(Activity.RESULT_OK == resultCode) {
                requireDialog().show();
                pinField.setEnabled(true);

                startBiometricAuth(requireContext());
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordManager = ServiceLocator.getPreferences();
        // requireContext throws when the fragment is unattached, so the null check in
        // createBiometricPrompt is not reached from here.
        biometricPrompt = createBiometricPrompt(requireContext());
    }

    /**
     * Callbacks run on the main thread, and a success finishes with result 2. Every error except a
     * user cancel fades back the root that startBiometricAuth hid, so the PIN can be typed
     * instead. The two lockout errors also set a lockout flag in preferences, hide the button and
     * show the error text.
     */
    public BiometricPrompt createBiometricPrompt(Context ctx) {
        if (ctx == null) return null;

        Executor executor = ContextCompat.getMainExecutor(ctx);

        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(final int errorCode, final CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                    // the user cancelled the biometric prompt, dismiss this dialog as well
                    dialog.dismiss();
                    return;
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    // too many attempts, prevent further attempts.
                    ServiceLocator.getPreferences().setBiometricLockout(true);
                    useBiometricsButton.setVisibility(View.GONE);
                    biometricsErrorText.setVisibility(View.VISIBLE);
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    // too many attempts, prevent further attempts.
                    ServiceLocator.getPreferences().setBiometricLockoutPermanent(true);
                    useBiometricsButton.setVisibility(View.GONE);
                    biometricsErrorText.setVisibility(View.VISIBLE);
                }

                final Animation fade_in = AnimationUtils.loadAnimation(
                    ctx, R.anim.fade_in);

                View root = dialog.findViewById(R.id.check_password_dialog_root);
                root.setVisibility(View.VISIBLE);
                root.startAnimation(fade_in);
            }

            @Override
            public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                finishWithResult(2);
            }
        };

        return new BiometricPrompt(CheckPasswordDialog.this, executor, callback);
    }

    public void setListener(final ConfigureCallback listener, int moduleId) {
        this.listener = listener;
        this.moduleId = moduleId;
    }

    /**
     * Acts only when BiometricHelper.shouldUseBiometrics allows it. The dialog root is hidden
     * before authenticating and comes back only through the error callback.
     */
    public void startBiometricAuth(Context ctx) {
        if (ctx == null) return;

        BiometricPrompt.PromptInfo promptInfo = BiometricHelper.buildPromptInfo();

        if (BiometricHelper.shouldUseBiometrics(ctx)) {
            final Animation fade_out = AnimationUtils.loadAnimation(
                ctx, R.anim.fade_out);

            // hide the normal view to show only the system one
            View root = dialog.findViewById(R.id.check_password_dialog_root);
            root.startAnimation(fade_out);
            root.setVisibility(View.GONE);

            biometricPrompt.authenticate(promptInfo);
        }
    }

    @Override
    public void onPause() {

        // Cancelled so the prompt does not outlive the pause; onResume starts it again.
        if (biometricPrompt != null)
            biometricPrompt.cancelAuthentication();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is checked first, so resuming while locked reopens the timeout screen rather
        // than biometrics.
        if (passwordManager.isPinLocked()) {
            lockPinEntry();
        } else {
            // The pin is not blocked, we can start the biometrics authentication
            startBiometricAuth(requireContext());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        setCancelable(true);
        dialog = new Dialog(getActivity());

        // FLAG_SECURE keeps the PIN window out of screenshots.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // requestWindowFeature must precede setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_check_password);

        useBiometricsButton = (Button) dialog.findViewById(R.id.use_biometrics_button);
        biometricsErrorText = (AppCompatTextView) dialog.findViewById(R.id.biometrics_error_text);

        TextView tvSmsForgotPass = (TextView) dialog.findViewById(R.id.tvSmsForgotPass);
        tvSmsForgotPass.setText(Html.fromHtml(ForgotPasswordUrlProvider.getInstance(getContext()).buildForgotPasswordUrl()));
        tvSmsForgotPass.setMovementMethod(LinkMovementMethod.getInstance());

        notNowButton = (Button) dialog.findViewById(R.id.not_now_button);
        notNowButton.setOnClickListener(this::onNotNowClicked);

        pinField = dialog.findViewById(R.id.etPinNumber);
        pinField.setTypeface(Typeface.DEFAULT);
        pinField.setOnEditorActionListener((textView, i, keyEvent) -> this.onPinEditorAction(textView, i, keyEvent));
        pinField.addTextChangedListener(new PinTextWatcher());

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        setupBiometricButton(dialog);

        return dialog;
    }

    /**
     * Checks the PIN during typing whenever the length equals SharedUtils2.getState(), and empties
     * the field at eight characters.
     */
    private class PinTextWatcher implements TextWatcher {

        /**
         * Set in beforeTextChanged to true when the last edit only removed text. For example, one
         * backspace gives count 1 and after 0.
         */
        boolean deleting;

        @Override
        public void beforeTextChanged(CharSequence s, int i, int count, int after) {
            deleting = count > 0 && after == 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            // no-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For a target length n, the check runs on reaching n characters; a failure is counted
            // only if typing, not deleting, reached that length.
            if (s.length() == SharedUtils2.getState()) {

                if (verifyPassword(CheckPasswordDialog.this, getPinField(CheckPasswordDialog.this))) {
                    triggerClearAttempts(CheckPasswordDialog.this);
                } else {
                    if (!deleting) {
                        getPasswordManager(CheckPasswordDialog.this).incrementFailedAttempts();
                    }
                }

                // The lock test follows every attempt at the target length, whether it succeeded
                // or not; the field is emptied only while it has focus.
                if (getPasswordManager(CheckPasswordDialog.this).shouldLockPin()) {
                    triggerLock(CheckPasswordDialog.this);
                    if (getPinField(CheckPasswordDialog.this).isFocused()) {
                        getPinField(CheckPasswordDialog.this).setText("");
                    }
                }
            }

            if(s.length() == 8 && getPinField(CheckPasswordDialog.this).isFocused()) {
                getPinField(CheckPasswordDialog.this).setText("");
            }
        }
    }

    /**
     * Static bridges into private members, used by PinTextWatcher.
     */
    static void triggerLock(CheckPasswordDialog checkPasswordDialog) {
        checkPasswordDialog.lockPinEntry();
    }

    static boolean verifyPassword(CheckPasswordDialog checkPasswordDialog, EditText editText) {
        return checkPasswordDialog.checkPassword(editText);
    }

    static void triggerClearAttempts(CheckPasswordDialog checkPasswordDialog) {
        checkPasswordDialog.clearFailedAttempts();
    }

    static Button getUseBiometricsButton(CheckPasswordDialog checkPasswordDialog) {
        return checkPasswordDialog.useBiometricsButton;
    }

    static TextInputEditText getPinField(CheckPasswordDialog checkPasswordDialog) {
        return checkPasswordDialog.pinField;
    }

    static PasswordManager getPasswordManager(CheckPasswordDialog checkPasswordDialog) {
        return checkPasswordDialog.passwordManager;
    }

    static Dialog getDialog(CheckPasswordDialog checkPasswordDialog) {
        return checkPasswordDialog.dialog;
    }

    static AppCompatTextView getErrorText(CheckPasswordDialog checkPasswordDialog) {
        return checkPasswordDialog.biometricsErrorText;
    }

    static void finishWithCode(CheckPasswordDialog checkPasswordDialog, int i) {
        checkPasswordDialog.finishWithResult(i);
    }

}
