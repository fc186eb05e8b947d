/*
 * Drives an anti-theft setup dialog through data-binding fields and one-shot events. refreshState
 * checks setup steps in a fixed order and fills the title, texts, illustration and visibilities
 * for the first unmet step. The order is location permissions, device admin, PIN before Android
 * 11, device lock on Android 11 and later, PIN, then snap photo. When no step is left, it posts
 * action 2 to close. onContinue runs the same checks, partly by matching the current title text,
 * and posts a numbered action for the dialog or saves the typed PIN. savePin validates with
 * pinError, stores the PIN and calls refreshState again to move to the next step.
 */
package antitheft2

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ServiceLocator
import app.antitheft.BiometricHelper
import app.applock.AppLockClient
import app.cards.StringResolver
import app.obdetix.ConsumableEvent
import com.bd.android.shared.SharedUtils2
import com.lantavia.security.BDApplication
import com.lantavia.security.NetworkInfo2
import com.lantavia.security.applock.AppLockHelper
import com.lantavia.security.ec.Analytics
import com.ssd.android.vipre.R
import accessibility.ToastHelper
import notification.toOnOff
import ub.AntiTheftViewModelContract
import livedata.LiveEvent
import java.util.regex.Pattern

/**
 * allowDeviceLock gates the device lock step, snapPhotoEnabled gates the snap photo step, and
 * mResProvider supplies every string shown.
 */
class AntiTheftViewModel(
    private val allowDeviceLock: Boolean,
    private val snapPhotoEnabled: Boolean,
    private val mResProvider: StringResolver
) : ViewModel(),
    AntiTheftViewModelContract {
    /**
     * Bound by the layout and written only by refreshState; onContinue reads the title back to
     * tell which step is on screen, so it assumes refreshState has set one.
     */
    private val _titleText = ObservableField<String>()
    override fun getTitleText() = _titleText

    private val _descriptionText = ObservableField<String>()
    override fun getDescriptionText() = _descriptionText

    private val _subtitleText = ObservableField<String>()
    override fun getSubtitleText() = _subtitleText

    private val _buttonText = ObservableField<String>()
    override fun getButtonText() = _buttonText

    /**
     * Starts as an empty string so onContinue's non-null read holds before anything is typed;
     * onContinue passes its text to savePin.
     */
    private val _passwordField = ObservableField<String>("")
    override fun getPasswordField() = _passwordField

    /**
     * Only the initial value; every refreshState replaces it.
     */
    private val _illustrationRes = ObservableInt(R.drawable.permission_illustration)
    override fun getIllustrationRes() = _illustrationRes

    /**
     * These visibilities start hidden, and refreshState resets all three to GONE before choosing a
     * step, so a step shows only the views it sets VISIBLE.
     */
    private val _pinFieldVisibility = ObservableInt(View.GONE)
    override fun getPinFieldVisibility() = _pinFieldVisibility

    private val _deviceLockVisibility = ObservableInt(View.GONE)
    override fun getDeviceLockVisibility() = _deviceLockVisibility

    private val _pinHintVisibility = ObservableInt(View.GONE)
    override fun getPinHintVisibility() = _pinHintVisibility
    /**
     * Defaults to on; saveBiometricsPreference stores whatever it holds when a PIN step is
     * continued, and logs DEFAULT_ON as the default.
     */
    private val _biometricsEnabled = ObservableBoolean(true)
    override fun getBiometricsEnabled() = _biometricsEnabled

    /**
     * Each event is wrapped in a ConsumableEvent so an observer acts on it once even if the last
     * value is delivered again.
     */
    private val events = LiveEvent<ConsumableEvent<AtConfigureEvent>>()
    fun getEvents(): LiveData<ConsumableEvent<AtConfigureEvent>> = events

    private val keyguardManager =
        BDApplication.instance.applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * Computed once at construction, while refreshState rereads isDeviceSecure on every call;
     * onContinue pairs this snapshot with the title match to pick the device lock action.
     */
    private val needsPinSetup =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !keyguardManager.isDeviceSecure

    /**
     * Needed because the view model takes constructor arguments; it ignores modelClass and always
     * builds AntiTheftViewModel, hence the unchecked cast.
     */
    class ViewModelFactory(
        private val allowDeviceLock: Boolean,
        private val snapPhotoEnabled: Boolean,
        private val stringProvider: StringResolver
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AntiTheftViewModel(allowDeviceLock, snapPhotoEnabled, stringProvider) as T
        }
    }

    /**
     * Called on every dialog resume and after a PIN is saved, so each call rebuilds the whole
     * screen for the current state.
     */
    override fun refreshState(deniedCameraPermission: Boolean) {
        val hasFrontCamera = AppLockHelper.INSTANCE.hasFrontCamera()
        val snapPhotoSupported = NetworkInfo2.isSnapPhotoSupported()

        // True when this step needs nothing: snap photo already on and supported, or no front
        // camera. Example: with no front camera the result is true whatever the status, so the
        // snap photo branch is never chosen.
        val snapPhotoCheck = (AntiTheftCommands.getSnapPhotoStatus() &&
                snapPhotoSupported) || !hasFrontCamera

        // Shared views go back to defaults first; each branch overrides only what differs, e.g.
        // the admin branch swaps the illustration back.
        _illustrationRes.set(R.drawable.antitheft_illustration)
        _pinFieldVisibility.set(View.GONE)
        _deviceLockVisibility.set(View.GONE)
        _pinHintVisibility.set(View.GONE)
        _buttonText.set(mResProvider.getStringOrEmpty(R.string.turn_on_text))
        // Branches are tried top down and only the first true one applies, so this order decides
        // which setup step the user sees first.
        when {
            AntiTheftCommands.needsPermissions() -> {
                _titleText.set(mResProvider.getStringOrEmpty(R.string.activate_antitheft_title))
                _descriptionText.set(
                    mResProvider.getStringOrEmpty(
                        R.string.at_turn_on
                    )
                )
            }

            // Anti-theft unavailable and no device admin yet: ask for admin rights, keeping the
            // turn-on button text set above.
            !AntiTheftCommands.isAvailable() && !AntiTheftCommands.getDeviceAdminState() -> {
                _titleText.set(mResProvider.getStringOrEmpty(R.string.at_grant_admin))
                _descriptionText.set(
                    mResProvider.formatOnePlaceholder(
                        R.string.antitheft_admin_privileges_descr,
                        "app_name_long", R.string.app_name_long
                    )
                )
                _illustrationRes.set(R.drawable.permission_illustration)

            }

            // Before Android 11 a missing app PIN is asked for here, ahead of the device lock
            // branch, which only runs on Android 11 and later.
            !AntiTheftCommands.isAvailable() &&
                    !AppLockClient.isPinSet() &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                _illustrationRes.set(R.drawable.fingerprint_illustration)
                _titleText.set(mResProvider.getStringOrEmpty(R.string.at_set_pin_title))
                _buttonText.set(mResProvider.getStringOrEmpty(R.string.set_pin))
                _descriptionText.set(
                    mResProvider.formatOnePlaceholder(
                        R.string.antitheft_set_pin_descr,
                        "company_name", R.string.company_name
                    )
                )
                // The biometrics hint shows only when the device can authenticate with biometrics.
                _pinHintVisibility.set(
                    if (BiometricHelper.canAuthenticate(BDApplication.instance)) View.VISIBLE else View.GONE
                )
                _pinFieldVisibility.set(View.VISIBLE)
            }

            // Android 11 and later with no secure lock screen offers device lock setup; if
            // allowDeviceLock is false, control falls to the PIN branch below.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !keyguardManager.isDeviceSecure && allowDeviceLock -> {
                _illustrationRes.set(R.drawable.ill_setup_device_lock)
                _titleText.set(
                    mResProvider.getStringOrEmpty(
                        R.string.activate_device_lock_title
                    )
                )
                _buttonText.set(
                    mResProvider.getStringOrEmpty(
                        R.string.activate_device_lock_positive_button
                    )
                )
                _subtitleText.set(
                    mResProvider.getStringOrEmpty(
                        R.string.activate_device_lock_desc_2
                    )
                )
                _descriptionText.set(
                    mResProvider.getStringOrEmpty(
                        R.string.activate_device_lock_desc_1
                    )
                )
                _deviceLockVisibility.set(View.VISIBLE)
            }

            // Reached on any version once the branches above fail; needs both no app PIN and the
            // device not marked secured in ServiceLocator.
            !AppLockClient.isPinSet() &&
                    !ServiceLocator.getInstance().isDeviceSecured -> {
                _illustrationRes.set(R.drawable.fingerprint_illustration)
                _titleText.set(mResProvider.getStringOrEmpty(R.string.at_set_pin_title))
                _buttonText.set(mResProvider.getStringOrEmpty(R.string.set_pin))
                _descriptionText.set(
                    mResProvider.formatOnePlaceholder(
                        R.string.antitheft_set_pin_descr,
                        "company_name", R.string.company_name
                    )
                )
                _pinHintVisibility.set(
                    if (BiometricHelper.canAuthenticate(BDApplication.instance)) View.VISIBLE else View.GONE
                )
                _pinFieldVisibility.set(View.VISIBLE)
            }

            // Offered only when the snap photo check fails and the feature is enabled;
            // onSnapPhotoStarted runs on every refresh that lands here, not only the first.
            !snapPhotoCheck && snapPhotoEnabled -> {
                ServiceLocator.getInstance().onSnapPhotoStarted()
                _illustrationRes.set(R.drawable.snapshot_illustration)
                _titleText.set(mResProvider.getStringOrEmpty(R.string.activate_snap_photo))
                // The formatted two-placeholder text goes to the subtitle, while the description
                // gets the plain subtitle string.
                val subtitle = mResProvider.formatTwoPlaceholders(
                    R.string.snap_photo_description,
                    "app_name_long", R.string.app_name_long,
                    "company_name", R.string.company_name
                )
                _descriptionText.set(mResProvider.getStringOrEmpty(R.string.snap_photo_subtitle))
                _subtitleText.set(subtitle)
                _deviceLockVisibility.set(View.VISIBLE)
            }

            else -> {
                // everything is configured, close the dialog
                AntiTheftCommands.setSnapPhotoStatus(true)
                // Action 2 makes the dialog dismiss itself.
                postEvent(2)
            }
        }
    }

    /**
     * Defaults fill unused fields, so postEvent(2) carries no error id, no permission flag and an
     * empty PIN; postValue lets callers post from any thread.
     */
    private fun postEvent(action: Int,
                          errorStringId: Int = 0, requestPermission: Boolean = false,
                          typedPass: String = "") {
        events.postValue(ConsumableEvent(AtConfigureEvent(action, errorStringId, requestPermission, typedPass)))
    }

    /**
     * Follows refreshState's branch order so the button acts on the step currently shown; if no
     * branch matches, nothing is posted.
     */
    override fun onContinue() {
        if (AntiTheftCommands.needsPermissions()) {
            // request the location permissions
            postEvent(5)
        } else if (!AntiTheftCommands.isAvailable() &&
            !AntiTheftCommands.getDeviceAdminState()
        ) {
            // show the login screen
            postEvent(6)
        } else if ((!AntiTheftCommands.isAvailable() && !AppLockClient.isPinSet() &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        ) {
            // saveBiometricsPreference runs after savePin whether or not the PIN passed
            // validation.
            savePin(_passwordField.get()!!)
            saveBiometricsPreference()
        } else if (_titleText.get()!!.contains(
                mResProvider.getStringOrEmpty(R.string.activate_device_lock_title), false
            ) &&
            needsPinSetup
        ) {
            // open the device lock setup
            postEvent(7)
        } else if (!AppLockClient.isPinSet() && !ServiceLocator.getInstance().isDeviceSecured) {
            savePin(_passwordField.get()!!)
            saveBiometricsPreference()
        } else if (_titleText.get()!!
                .contains(mResProvider.getStringOrEmpty(R.string.activate_snap_photo), false)
        ) {
            // When snap photo is supported it is switched on and the dialog closes; otherwise
            // action 4 asks the dialog for camera permission with requestPermission left false.
            if (NetworkInfo2.isSnapPhotoSupported()) {
                AntiTheftCommands.setSnapPhotoStatus(true)
                postEvent(2)
            } else {
                // request the camera permission
                postEvent(4)
            }
        }
    }

    /**
     * Example: "12ab" fails the digit check, so action 3 carries password_invalid_chars and
     * nothing is stored. "1234" is stored, action 1 hands it to the dialog to send, refreshState
     * moves to the next step, and action 0 hides the keyboard last.
     */
    fun savePin(typedPass: String) {
        val pinError = pinError(typedPass)
        if (pinError != 0) {
            postEvent(3, pinError)
        } else {
            SharedUtils2.setAppPin(typedPass)
            postEvent(1, typedPass = typedPass)

            // On Android 11 and later a saved app PIN also marks the device lock as set in
            // ServiceLocator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ServiceLocator.getInstance().isDeviceLockSet = true
            }

            // refresh
            refreshState(false)

            // Analytics, the confirmation toast and activation happen only if AppLockClient now
            // reports a PIN.
            if (AppLockClient.isPinSet()) {
                Analytics.getInstance().logEvent(
                    "anti_theft", "anti_theft_protect_settings_device",
                    "ON", "OFF_no_pin_set"
                )
                ToastHelper.showToastMessage(
                    BDApplication.instance,
                    mResProvider.getStringOrEmpty(R.string.password_saved_success),
                    false, false
                )
                ServiceLocator.getInstance().isAntiTheftActive = true
            }

            // hide the keyboard
            postEvent(0)
        }
    }

    companion object {
        /** Why a typed PIN is refused (a PIN is 4 to 8 digits), or 0 for a valid one. */
        @JvmStatic
        fun pinError(typedPass: String): Int {
            // Trimming (spaces and control characters) decides only the empty case; the length and
            // digit checks use the untrimmed text. Example: "    " is missing, " 123" has length 4
            // but fails the digit pattern, and "123456789" is too long.
            val trimmedTypePass = typedPass.trim { it <= ' ' }
            return if (trimmedTypePass.isEmpty()) {
                R.string.password_field_missing
            } else if (typedPass.length < 4) {
                R.string.password_too_short
            } else if (typedPass.length > 8) {
                R.string.password_too_long
            } else if (!Pattern.compile("(?i)[0-9]+").matcher(typedPass).matches()) {
                R.string.password_invalid_chars
            } else 0
        }
    }

    /**
     * Stores the bound biometrics choice in AppLockClient and logs it as ON or OFF through the
     * account manager.
     */
    private fun saveBiometricsPreference() {
        val useBiometrics: Boolean = _biometricsEnabled.get()
        AppLockClient.setUseBiometrics(useBiometrics)

        // Log event for biometrics preference
        val accountManager = ServiceLocator.getAccountManager()
        accountManager.logEvent(
            "anti_theft",
            "dialog_anti_theft_use_biometrics",
            toOnOff(useBiometrics),
            "DEFAULT_ON"
        )
    }

    /**
     * Closes the dialog without changing any setting.
     */
    override fun onSkip() {
        postEvent(2)
    }
}
