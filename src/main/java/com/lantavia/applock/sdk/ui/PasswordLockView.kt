/*
 * Shows a lock screen over a protected app and checks a digit code entered on an on-screen keypad
 * or a hardware keyboard, while biometric outcomes arrive through an observer. attach binds the
 * container's views and restores the typed digits, then either shows a lockout countdown or, when
 * biometrics apply, registers the observer. detach later removes that observer, stops the
 * countdown and stops the lifecycle for the same container. Each key release goes through
 * KeypadKeyListener, which edits passwordInput, checks it with SharedUtils2 and routes to
 * handleSuccessfulAttempt or handleFailedAttempt. Those report the outcome, count failures toward
 * an intruder photo and may start the timed lockout. Lockout and failure counters are kept in
 * AntitheftSettings rather than in this object, so a later attach can resume a running lockout.
 */
package com.lantavia.applock.sdk.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.Preview
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.antitheft.AntitheftSettings
import app.antitheft.AntitheftUtils
import applock.AppLockRegistry
import app.antitheft.AuthResult
import app.antitheft.BiometricHelper
import com.ssd.android.vipre.R
import app.antitheft.ResIdsFour
import com.bd.android.shared.AppLog
import com.bd.android.shared.SharedUtils2
import com.bd.android.shared.sphoto.CameraPhotoHelper
import com.google.common.util.concurrent.ListenableFuture
import androidx.core.content.ContextCompat
import app.modules.AppConfig
import com.squareup.phrase.Phrase
import androidx.core.text.HtmlCompat
import icons.AppIconLoader
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import app.lock.engine.AppLockEngine
import lockscreen.LockContainer
import notifications.NotificationSettings
import app.photo.PhotoManager

class PasswordLockView(pContext: Context, engine: AppLockEngine) {
    val context = pContext
    private lateinit var appTitleView: TextView
    private lateinit var forgotDescriptionView: LinkEnabledTextView
    private lateinit var forgotDescriptionShortView: TextView

    /**
     * Nullable, so calls through it are skipped when it is absent; it supplies the protected
     * package in attach and receives the back-key and lockout-end callbacks.
     */
    private var engine: AppLockEngine? = engine

    private val keyListener = KeypadKeyListener()
    private var buttonGrid: AppLockEvent? = null
    /**
     * Digits typed so far; detach does not clear them, so bindViews puts them back into
     * passwordField on the next attach until reset() or the end of a lockout empties them.
     */
    private var passwordInput = ""
    private var passwordField: EditText? = null
    private var passwordVisible = false
    /**
     * Lazy, so the owner is created on the first attach; its init already moves it to STARTED,
     * which makes the startLifecycle call in that attach a no-op.
     */
    private val lifecycleOwner: LockLifecycleOwner by lazy { LockLifecycleOwner() }
    private lateinit var eyeButton: View
    private lateinit var overlay: View
    private lateinit var overlayHyperlinkView: LinkEnabledTextView
    private lateinit var overlayMessageView: TextView
    private lateinit var photoContainer: View
    private lateinit var photoPreview: PreviewView
    private var cameraUseCase: ImageCapture = ImageCapture.Builder().setCaptureMode(1).build()
    private var cameraProvider: ProcessCameraProvider? = null
    private val sPhotoManager = PhotoManager.getInstance()
    private var packageName: String? = null
    private var container: LockContainer? = null
    /**
     * Non-null only while a lockout countdown runs, which lets showTimeoutOverlay avoid starting a
     * second timer over the first.
     */
    private var overlayTimer: CountDownTimer? = null

    private var featureManager = PhotoManager.getInstance()

    /**
     * The provider is obtained asynchronously; the listener runs startCamera on the main thread
     * once the future has completed.
     */
    private fun bindCamera(surfaceProvider: Preview.SurfaceProvider) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            { startCamera(cameraProviderFuture, surfaceProvider) }, ContextCompat.getMainExecutor(context)
        )
    }

    private fun startCamera(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        surfaceProvider: Preview.SurfaceProvider
    ) {
        // Runs in the future's listener, so the future is already complete and get() does not
        // block. It throws when the camera could not be opened: no photo then.
        cameraProvider = try {
            cameraProviderFuture.get()
        } catch (e: java.util.concurrent.ExecutionException) {
            AppLog.w(TAG, "camera unavailable: " + e.message)
            return
        }
        CameraPhotoHelper.bindCamera(
            lifecycleOwner,
            cameraProvider,
            surfaceProvider,
            sPhotoManager,
            cameraUseCase,
            true,
            packageName,
            0,
            context
        )
    }

    /**
     * codeValue is 1 for a code typed on the keypad and 2 for a biometric result from
     * resultObserver; the success is posted only when a protected package is known, and both the
     * failure and timeout counters are cleared.
     */
    private fun handleSuccessfulAttempt(codeValue: Int) {
        (packageName)?.let { name ->
            AntitheftUtils.postResult(AuthResult.Outcome.SUCCESS, codeValue, name)
        }
        if (featureManager.hasPhotos(PhotoManager.Protection.APPLOCK))
            featureManager.handleIntruder(PhotoManager.Protection.APPLOCK, packageName)
        AppLockEngine.onSuccessfulUnlock2()
        clearFailureCount()
        AntitheftSettings.getInstance().resetUnlockTimeoutCount()
    }

    /**
     * Blocks key input and clears the pending biometric unlock for as long as the countdown runs;
     * the overlay is hidden again only by the timer's onFinish.
     */
    private fun showTimeoutOverlay() {
        keyListener.enabled = false
        AppLockRegistry.get().setUnlockPending(false)
        overlay.visibility = View.VISIBLE
        var startTime: Long = AntitheftSettings.getInstance().unlockTimeoutLastCheck
        val currentTime = SystemClock.elapsedRealtime()
        if (0L == startTime) {
            // First lockout: the full timeout starts now
            startTime = AntitheftSettings.timeoutMillis
            AntitheftSettings.getInstance().unlockTimeoutLastCheck = currentTime
        } else {
            // Remaining time is lastCheck + timeoutMillis - now; with a timeout of 30000 ms,
            // lastCheck 100000 and now 110000, this gives 20000 ms, shown as 20 seconds. When the
            // timeout has already passed, the value is zero or negative, and CountDownTimer then
            // calls onFinish as soon as it starts.
            startTime += AntitheftSettings.timeoutMillis
            startTime -= currentTime
        }
        overlayMessageView.text = context.resources.getString(
            R.string.try_again_in_x_seconds,
            TimeUnit.MILLISECONDS.toSeconds(startTime)
        )
        // A call while a countdown already runs only refreshes the text and visibility, so the
        // running timer keeps its original end.
        if (overlayTimer == null) {
            overlayTimer = object : CountDownTimer(startTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    overlayMessageView.text =
                        context.resources.getString(R.string.try_again_in_x_seconds, secondsLeft)
                }

                // Setting unlockTimeoutLastCheck back to 0 makes the next lockout take the first
                // branch above and run a full timeout.
                override fun onFinish() {
                    overlay.visibility = View.GONE
                    AntitheftSettings.getInstance().unlockTimeoutLastCheck = 0L
                    // clear current password
                    passwordField?.setText("")
                    keyListener.enabled = true
                    passwordInput = ""
                    passwordVisible = false

                    engine?.onConfigurationChanged()
                    overlayTimer = null
                }
            }
            (overlayTimer as CountDownTimer).start()
        }
    }

    /**
     * Failures are posted and counted toward a photo only when the protected package is known; the
     * timeout check below runs either way.
     */
    private fun handleFailedAttempt(codeValue: Int) {
        (packageName)?.let { name ->
            AntitheftUtils.postResult(AuthResult.Outcome.FAIL, codeValue, name)
            if (featureManager.hasPhotos(PhotoManager.Protection.APPLOCK)) {
                AntitheftSettings.getInstance().incrementSpmFailedAttempts()
                // Take an intruder photo after repeated failures
                if (AntitheftSettings.getInstance().spmFailedAttempts >= 3) {
                    bindCamera(photoPreview.surfaceProvider)
                    // The counter restarts after each photo, so, for example, the third, sixth and
                    // ninth counted failures each bind the camera.
                    AntitheftSettings.getInstance().resetSpmFailedAttempts()
                }
            }
        }
        // Only keypad failures (code 1) can start the timed lockout; biometric failures from
        // resultObserver pass 2 and never show the overlay here.
        if (codeValue == 1
            && AntitheftSettings.getInstance().checkUnlockTimeout()
        ) {
            showTimeoutOverlay()
        }
    }

    /**
     * Sends the user to the home screen, then asks the engine to cancel the lock screen with a
     * 3000 ms argument; input stays disabled until resetInput runs on a later attach.
     */
    private fun lockOutTemporarily() {
        disableInput()
        SharedUtils2.returnToHome(context)
        engine?.onCancelLockScreen2(3_000L)
    }

    private fun disableInput() {
        buttonGrid?.setEnabled(false)
        keyListener.enabled = false
    }

    private fun clearFailureCount() {
        AntitheftSettings.getInstance().let {
            if (it.appLockFailedAttempts > 0) {
                it.resetAppLockFailedAttempts()
            }
        }
    }

    /**
     * Re-enables the keypad and hardware keys and redraws the retained digits.
     */
    private fun resetInput() {
        buttonGrid?.setEnabled(true)
        passwordField?.setText(passwordInput)
        keyListener.enabled = true
    }

    private fun onEyeClick(view: View) {
        setPasswordVisibility(!passwordVisible)
    }

    /**
     * A null transformation shows the digits as typed, while PasswordTransformationMethod masks
     * them; the flag and the eye icon change together, so onEyeClick can toggle from the flag
     * alone.
     */
    private fun setPasswordVisibility(visible: Boolean) {
        if (visible) {
            passwordField?.transformationMethod = null
            (eyeButton.findViewById<View>(R.id.eye_icon) as ImageView).setImageResource(ResIdsFour.thirdResId)
            passwordVisible = true
        } else {
            passwordVisible = false
            passwordField?.transformationMethod = PasswordTransformationMethod.getInstance()
            (eyeButton.findViewById<View>(R.id.eye_icon) as ImageView).setImageResource(ResIdsFour.fourthResId)
        }
    }

    /**
     * When the package is null or not installed, the title view keeps whatever text it already
     * had.
     */
    private fun showAppName() {
        val pm = context.packageManager
        var ai: ApplicationInfo?
        try {
            ai = packageName?.let { pm.getApplicationInfo(it, 0) }
        } catch (e: PackageManager.NameNotFoundException) {
            ai = null
        }
        if (ai != null) {
            appTitleView.text = pm.getApplicationLabel(ai)
        }
    }

    private fun setEyeClickListener() {
        eyeButton.setOnClickListener {
            onEyeClick(it)
        }
    }

    /**
     * Every lateinit view field is assigned here, before updateHyperlinks and
     * setPasswordVisibility read them; reversing that order would throw
     * UninitializedPropertyAccessException. The keypad and the root view share keyListener, so
     * on-screen and hardware keys edit the same input.
     */
    private fun bindViews(view: View) {
        val shieldIcon = view.findViewById<ImageView>(R.id.locked_app_icon)
        val appIcon = view.findViewById<ImageView>(R.id.host_app_icon)
        passwordField = view.findViewById(R.id.password_field)
        buttonGrid = AppLockEvent(view.findViewById(R.id.keypad), keyListener)
        view.setOnKeyListener(keyListener)
        appTitleView = view.findViewById(R.id.app_title)
        eyeButton = view.findViewById(R.id.btnEye)
        passwordField?.setText(passwordInput)
        forgotDescriptionView = view.findViewById(R.id.forgot_description)
        forgotDescriptionShortView = view.findViewById(R.id.forgot_description_short)
        overlay = view.findViewById(R.id.timeout_overlay)
        overlayHyperlinkView = overlay.findViewById(R.id.forgot_link)
        overlayMessageView = overlay.findViewById(R.id.tvMessage)
        photoContainer = view.findViewById(R.id.snap_photo_preview)
        photoPreview = photoContainer.findViewById(R.id.unlock_frame)
        updateHyperlinks()
        AppIconLoader.loadIcon(context, packageName, shieldIcon)
        if (AppConfig.getAppContext() != null) {
            // The second icon shows the package of AppConfig's context and is skipped when that
            // context is null.
            AppIconLoader.loadIcon(context, AppConfig.getAppContext()!!.packageName, appIcon)
        }
        showAppName()
        setPasswordVisibility(passwordVisible)
        setEyeClickListener()
    }

    /**
     * When the protected app is itself the default browser, the text is shown without a clickable
     * link so that following it cannot open the locked app; otherwise HyperlinkHelper makes the
     * link active in both views.
     */
    private fun updateHyperlinks() {
        val linkText = context.getString(R.string.central_url)
        if (isBrowserLocked()) {
            forgotDescriptionView.visibility = View.VISIBLE
            forgotDescriptionShortView.visibility = View.GONE

            overlayHyperlinkView.isClickable = false
            val linkString = Phrase.from(context, R.string.forgot_description_text)
                .put("central_url", linkText)
                .put("central_url_long", linkText)
                .format()
                .toString()

            forgotDescriptionView.text = HtmlCompat.fromHtml(linkString, 0)
            overlayHyperlinkView.text = HtmlCompat.fromHtml(linkString, 0)
        } else {
            forgotDescriptionView.visibility = View.GONE
            forgotDescriptionShortView.visibility = View.VISIBLE

            overlayHyperlinkView.isClickable = true
            val linkString = Phrase.from(context, R.string.forgot_description_link)
                .put("central_url_long", linkText)
                .format()
                .toString()
            HyperlinkHelper.bind(forgotDescriptionShortView, linkString)
            HyperlinkHelper.bind(overlayHyperlinkView, linkString)
        }
    }

    /**
     * Lists the activities that handle a plain web VIEW intent and returns true as soon as one of
     * them belongs to the protected package; an empty list gives false.
     */
    private fun isBrowserLocked(): Boolean {
        val pm = context.packageManager
        val resolveBrowserIntent = Intent(Intent.ACTION_VIEW)
        resolveBrowserIntent.data = Uri.parse("http://www.google.com")
        val resolveInfoList = pm.queryIntentActivities(
            resolveBrowserIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (resolveInfo in resolveInfoList) {
            // If the browser is locked, don't follow the pin retrieve link, only show the text
            val browserPackage = resolveInfo.activityInfo?.packageName
            if (browserPackage != null && browserPackage == packageName) {
                AppLog.v(TAG, "browser locked :" + packageName + ", not following retrieve pin link")
                return true
            }
        }
        return false
    }

    /**
     * Must run before any key input is handled, since it sets packageName and binds the views that
     * the listener and the attempt handlers use.
     */
    fun attach(lockContainer: LockContainer?) {
        this.packageName = engine?.getProtectedPackage()
        this.container = lockContainer
        val view = lockContainer?.getContentView()
        lifecycleOwner.startLifecycle()

        // Throws NullPointerException when lockContainer or its content view is null.
        bindViews(view!!)
        // Runs before the lockout check, so an active timeout shown just below disables the keys
        // again.
        resetInput()

        // An active timeout takes priority. The biometric observer is registered only when the
        // container is active and biometrics apply; detach removes it whatever they are by then.
        if (AntitheftSettings.getInstance().isUnlockTimeoutActive) {
            showTimeoutOverlay()
        } else if (container?.isActive() == true)
            if (BiometricHelper.shouldUseBiometrics(context)) {
                enableUnlockCamera()
                AppLockRegistry.get().getResultSource().observeForever(resultObserver)
            }
        Executors.newSingleThreadExecutor()
    }

    /**
     * Maps biometric results to the shared attempt handlers: 1 counts as success and 3 as failure,
     * and any other value is ignored.
     */
    private val resultObserver = Observer<Int> { resultCode ->
        when (resultCode) {
            1 -> {
                handleSuccessfulAttempt(2)
                // Resetting to 0 leaves a value that the else branch ignores, so the same outcome
                // is not handled twice.
                AppLockRegistry.get().setResultCode(0)
            }

            3 -> {
                handleFailedAttempt(2)
                AppLockRegistry.get().setResultCode(0)
            }

            else -> {}
        }
    }

    private fun enableUnlockCamera() {
        AppLockRegistry.get().setUnlockPending(true)
    }

    /**
     * Clears the typed digits and the visibility flag without touching the views; the unlock state
     * is set to -1 one second later on the main thread.
     */
    fun reset() {
        passwordInput = ""
        passwordVisible = false
        Handler(context.mainLooper).postDelayed(
            { NotificationSettings.updateUnlockState(-1) }, 1000
        )
    }

    fun detach(
        container: LockContainer
    ) {
        // Ignores calls for a container other than the one last attached, so a stale detach cannot
        // tear down the current screen.
        if (container != this.container) {
            return
        }
        if (container.isActive() && BiometricHelper.shouldUseBiometrics(context)) {
            AppLockRegistry.get().setUnlockPending(false)
        }
        // Removing an observer that was never added does nothing.
        AppLockRegistry.get().getResultSource().removeObserver(resultObserver)
        // cancel() does not call onFinish, so unlockTimeoutLastCheck stays set; when attach later
        // shows the overlay, the remaining time is computed from it.
        if (overlayTimer != null) {
            overlayTimer?.cancel()
            overlayTimer = null
        }
        // Moves the owner to CREATED; startCamera hands this owner to
        // CameraPhotoHelper.bindCamera, so whatever that binds follows attach and detach.
        lifecycleOwner.stopLifecycle()
    }

    /**
     * Returning false leaves an event to other handlers; true marks it as consumed.
     */
    inner class KeypadKeyListener : View.OnKeyListener {
        var enabled = true
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (!enabled) {
                return false
            }
            if (event.action != KeyEvent.ACTION_UP) {
                // Only handle key releases.
                return false
            }

            var ch = ' '
            try {
                // toChars throws for an invalid code point, and ch then stays a space, which the
                // digit check below rejects.
                ch = Character.toChars(event.unicodeChar)[0]
            } catch (e: IllegalArgumentException) {
            }
            val number = event.number
            // backspace records whether this key deleted a digit, so that shortening the input to
            // the expected length is not counted as a failed attempt.
            val backspace = when (keyCode) {
                KeyEvent.KEYCODE_0 -> {
                    passwordInput = passwordInput + "0"
                    false
                }

                KeyEvent.KEYCODE_1 -> {
                    passwordInput = passwordInput + "1"
                    false
                }

                KeyEvent.KEYCODE_2 -> {
                    passwordInput = passwordInput + "2"
                    false
                }

                KeyEvent.KEYCODE_3 -> {
                    passwordInput = passwordInput + "3"
                    false
                }

                KeyEvent.KEYCODE_4 -> {
                    passwordInput = passwordInput + "4"
                    false
                }

                KeyEvent.KEYCODE_5 -> {
                    passwordInput = passwordInput + "5"
                    false
                }

                KeyEvent.KEYCODE_6 -> {
                    passwordInput = passwordInput + "6"
                    false
                }

                KeyEvent.KEYCODE_7 -> {
                    passwordInput = passwordInput + "7"
                    false
                }

                KeyEvent.KEYCODE_8 -> {
                    passwordInput = passwordInput + "8"
                    false
                }

                KeyEvent.KEYCODE_9 -> {
                    passwordInput = passwordInput + "9"
                    false
                }

                // Deleting from empty input leaves it empty, but still counts as a backspace.
                KeyEvent.KEYCODE_DEL -> {
                    if (passwordInput.isNotEmpty()) {
                        passwordInput = passwordInput.substring(0, passwordInput.length - 1)
                    } else {
                        passwordInput = ""
                    }
                    true
                }

                // In pinned lock-task mode the back key is consumed without effect; otherwise, and
                // always on releases before M, it sends the user home.
                KeyEvent.KEYCODE_BACK -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val am =
                            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        if (am.lockTaskModeState
                            != ActivityManager.LOCK_TASK_MODE_PINNED
                        ) {
                            lockOutTemporarily()
                        }
                    } else {
                        lockOutTemporarily()
                    }
                    // Returns before the code check and the display update, so back never changes
                    // passwordInput.
                    return true
                }

                else -> {
                    // Keys without a dedicated branch count only when their number mapping or
                    // their Unicode character is a digit; the number mapping is tried first.
                    var newPasswordInput = passwordInput
                    if (number in '0'..'9') {
                        newPasswordInput += number
                    } else if (ch in '0'..'9') {
                        newPasswordInput += ch
                    } else {
                        // non-numeric input should be ignored
                        return false
                    }
                    passwordInput = newPasswordInput
                    false
                }
            }
            // The code is checked after every accepted key, including deletions, so a correct code
            // unlocks as soon as its last digit is typed.
            if (SharedUtils2.isValidKey(passwordInput)) {
                if (!SharedUtils2.isLocked())
                    SharedUtils2.sendAppPasswordInBackground(
                        context,
                        passwordInput,
                        AntitheftSettings.getInstance().currentPack,
                        AntitheftSettings.getInstance().pendingObject
                    )
                NotificationSettings.updateUnlockState(1)
                handleSuccessfulAttempt(1)
            } else if (SharedUtils2.getState() > 0) {
                // With getState() equal to 4, the fourth digit of a wrong code counts one failure,
                // while the fifth to seventh digits do not. A deletion back to four digits is not
                // counted either, and the eighth digit empties the input.
                if (passwordInput.length == SharedUtils2.getState() && !backspace) {
                    AntitheftSettings.getInstance().incrementAppLockFailedAttempts()
                    NotificationSettings.updateUnlockState(0)
                    handleFailedAttempt(1)
                }
                // The input is capped at eight digits only in this branch; when getState() is not
                // positive, it can keep growing.
                if (passwordInput.length >= 8) {
                    passwordInput = ""
                }
            }
            // Update the display.
            passwordField?.setText(passwordInput)
            return true
        }
    }

    /**
     * A standalone lifecycle for the lock screen, which has no Activity whose lifecycle camera
     * binding could follow.
     */
    class LockLifecycleOwner : LifecycleOwner {
        private val lifecycleRegistryHolder = lazy { LifecycleRegistry(this) }
        private val lifecycleRegistry: LifecycleRegistry by lifecycleRegistryHolder

        /**
         * Moves from INITIALIZED to STARTED, passing through CREATED.
         */
        init {
            lifecycleRegistry.handleLifecycleEvent(
                Lifecycle.Event.ON_START
            )
        }

        override val lifecycle: Lifecycle get() = lifecycleRegistry
        /**
         * Sending ON_START again while already STARTED changes nothing, so this only matters after
         * stopLifecycle has moved the owner back to CREATED.
         */
        fun startLifecycle() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }

        fun stopLifecycle() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    companion object {
        val TAG = "al-ui-${PasswordLockView::class.java.simpleName}"
    }
}
