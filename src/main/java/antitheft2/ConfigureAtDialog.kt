/*
 * Hosts the setup flow as a dialog fragment and turns view model actions into Android calls.
 * onCreate picks the view model by tag, and onCreateView binds the layout, observes that view
 * model's events and routes the keyboard's done key to onContinue. onResume refreshes the view
 * model, so returning from a permission or settings screen shows the next step. When the system
 * asks for a rationale, a permission request shows a rationale dialog first. Its result comes back
 * through onActivityResult, which repeats the request with the denied flag set to skip the
 * rationale. permissionRequested and cameraDenied carry state between these callbacks.
 */
package antitheft2

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ServiceLocator
import app.applock.AppLockConfigureEvent
import app.applock.AppLockViewModel
import app.ui.binding.AntiTheftBinding
import app.ui2.PermissionDialog
import app.obdetix.ConsumableEvent
import com.bd.android.connect.login.ConnectLogin
import com.bd.android.shared.SharedUtils2
import com.lantavia.security.AppConfig
import com.lantavia.security.BDApplication
import com.lantavia.security.NetworkInfo2
import com.lantavia.security.ec.Analytics
import com.ssd.android.vipre.R
import accessibility.ToastHelper
import notification.reportAntiTheftState
import notification.reportSnapPhotoState
import devicelock.DeviceLockChecker
import ub.AntiTheftViewModelContract
import livedata.EventObserver
import app.cards.StringResolverImpl

/**
 * Setup dialog for anti-theft, and for app lock when shown under APP_LOCK_WIZARD. The view model
 * posts numbered actions (0 to 10) that handleEvent maps to the helpers below, and permission or
 * settings screens report back through onActivityResult and onRequestPermissionsResult.
 */
class ConfigureAtDialog : DialogFragment() {
    /**
     * Set in onCreate, before onCreateView binds it; it holds either an AntiTheftViewModel or an
     * AppLockViewModel.
     */
    private lateinit var viewModel: AntiTheftViewModelContract
    /**
     * True once a rationale dialog was shown for the current request, which keeps
     * onRequestPermissionsResult from showing its explanation dialog too; cleared at the end of
     * every permission result.
     */
    private var permissionRequested = false
    /**
     * Set only after the camera explanation dialog appears for a denial the system will not ask
     * about again; passed to refreshState on resume and after device lock setup.
     */
    private var cameraDenied = false
    private lateinit var dialogView: View
    /**
     * Exists only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: AntiTheftBinding? = null

    /**
     * Action 7. The specific screen and the general settings fallback use the same request code,
     * so onActivityResult refreshes the state either way; the toast shows in both cases.
     */
    private fun openSetPasswordScreen() {
        val intent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        try {
            startActivityForResult(intent, ACTIVATE_DEVICE_LOCK_REQUEST)
        } catch (ignored: ActivityNotFoundException) {
            intent.action = Settings.ACTION_SETTINGS
            startActivityForResult(intent, ACTIVATE_DEVICE_LOCK_REQUEST)
        }
        ToastHelper.showToastMessage(
            BDApplication.instance.applicationContext,
            getString(R.string.activate_device_lock_toast_desc), true, false
        )
    }

    /**
     * Action 2. Tells the parent fragment through a fixed request code with RESULT_CANCELED and no
     * data, then dismisses; without a parent only the dismiss happens.
     */
    private fun dismissDialog() {
        val fragment = this.parentFragment
        // notify the parent fragment that the dialog was closed
        fragment?.onActivityResult(5674, Activity.RESULT_CANCELED, null)
        dialog?.dismiss()
    }

    /**
     * Action 0. Hides the soft keyboard for the dialog's window, reached through the root view's
     * window token.
     */
    private fun hideKeyboard() {
        val view = dialogView.rootView
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * With deniedPermission false and a rationale due, a PermissionDialog is shown instead; its OK
     * result arrives in onActivityResult as CAMERA_REQUEST and calls this again with true, which
     * goes straight to the system prompt.
     */
    private fun requestCameraPermission(deniedPermission: Boolean) {
        if (!deniedPermission && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            PermissionDialog.showWithTarget(
                fragmentManager,
                R.string.perm_camera_content, 0, false, CAMERA_REQUEST, this
            )
            permissionRequested = true
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_REQUEST
            )
        }
    }

    /**
     * Removes entries from the list it gets from AntiTheftCommands, so that list must be mutable.
     */
    private fun requestLocationPermissions(deniedPermission: Boolean) {
        val permissions = AntiTheftCommands.getNeededPermissions()

        // on Android 11+ background location is dropped while other permissions are still needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
            permissions.size > 1) {
            // Example: fine and background location become fine only; if a later call gets
            // background location back alone, the size is 1 and it is kept.
            permissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // Whether the system wants an explanation for any remaining permission decides between the
        // rationale dialog and the direct request.
        val containsRationale =
            permissions.any { shouldShowRequestPermissionRationale(it) }
        if (!deniedPermission &&
            containsRationale) {
            PermissionDialog.showWithTarget(
                fragmentManager,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permissions.size == 1) {
                    R.string.perm_antitheft_all_content_descriptive_all_the_time
                } else {
                    R.string.perm_antitheft_all_content
                },
                0, false, LOCATION_REQUEST, this
            )
            permissionRequested = true
        } else {
            requestPermissions(permissions.toTypedArray(), LOCATION_REQUEST)
            // The denied flag is true only when onActivityResult repeats the request after the
            // rationale dialog, so this toast follows an accepted rationale when one permission
            // remains on Android 10 or later.
            if (deniedPermission &&
                containsRationale &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permissions.size == 1) {
                ToastHelper.showToastMessage(
                    BDApplication.instance.applicationContext,
                    getString(R.string.allow_all_the_time_location_permission), true, false
                )
            }
        }
    }

    /**
     * handleEvent passes false here, and onActivityResult passes true after the rationale dialog
     * returns OK.
     */
    private fun requestLocationPermission(deniedPermission: Boolean) {
        requestLocationPermissions(deniedPermission)
    }

    private fun getBinding(): AntiTheftBinding {
        return binding!!
    }

    /**
     * Action 3. Puts the error on the PIN input's layout; nothing happens if the binding has no
     * PIN section.
     */
    private fun showFieldError(@StringRes errorStringId: Int) {
        getBinding().ctasSection?.tilAntiTheftPin?.error = getString(errorStringId)
    }

    /**
     * Action 6. Hands the host activity to AntiTheftCommands.enableDeviceAdmin.
     */
    private fun showLoginScreen() {
        AntiTheftCommands.enableDeviceAdmin(activity)
    }

    /**
     * Action 1. Builds login tokens for this app's id and gives them with the PIN to SharedUtils2
     * to send in the background.
     */
    private fun sendAppPassword(typePass: String) {
        val ctx: Context = requireContext()
        val appId = AppConfig.connectAppFullId
        val loginTokens = ConnectLogin.buildLoginPayload(appId)
        SharedUtils2.sendAppPasswordInBackground(ctx, typePass, appId, loginTokens)
    }

    /**
     * RESULT_OK from a rationale dialog repeats its request with the denied flag set. Separately,
     * a return from device lock setup counts only while the device lock step is on screen, matched
     * by title.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                LOCATION_REQUEST -> requestLocationPermission(true)
                CAMERA_REQUEST -> requestCameraPermission(true)
            }
        }
        if (requestCode == ACTIVATE_DEVICE_LOCK_REQUEST
            && viewModel.getTitleText().get() ==
            BDApplication.instance.applicationContext.getString(R.string.activate_device_lock_title)
        ) {
            // Logs that remote lock stays off when the user came back without a device lock.
            if (!DeviceLockChecker.isDeviceLockEnabled(BDApplication.instance.applicationContext)) {
                Analytics.getInstance().logEvent(
                    "anti_theft", "anti_theft_remote_lock_device",
                    "ON", "OFF_no_device_lock"
                )
            }
            // Refreshes so the dialog moves past the device lock step if it is now set, then marks
            // anti-theft inactive.
            viewModel.refreshState(cameraDenied)
            ServiceLocator.getInstance().isAntiTheftActive = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // APP_LOCK_WIZARD gets an AppLockViewModel from the default factory; any other tag gets an
        // AntiTheftViewModel built with ServiceLocator's flags. Both are scoped to this fragment.
        viewModel = if (tag == APP_LOCK_WIZARD) ViewModelProvider(this).get(AppLockViewModel::class.java) else
            ViewModelProvider(
                this, AntiTheftViewModel.ViewModelFactory(
                    ServiceLocator.getInstance().isDeviceLockAllowed,
                    ServiceLocator.getInstance().isSnapPhotoAllowed,
                    StringResolverImpl()
                )
            ).get(AntiTheftViewModel::class.java)
    }

    /**
     * Observers use viewLifecycleOwner so they stop with the view; the safe casts attach the
     * observer that fits the view model picked in onCreate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AntiTheftBinding.inflate(inflater, container, false)
        getBinding().viewModel = viewModel
        dialogView = getBinding().root
        (viewModel as? AntiTheftViewModel)?.getEvents()?.observe(viewLifecycleOwner, eventObserver)
        (viewModel as? AppLockViewModel)?.events?.observe(viewLifecycleOwner, appLockEventObserver)
        getBinding().ctasSection?.etAntiTheftPin?.setOnEditorActionListener { view, actionId, event ->
            onEditorAction(this, view, actionId, event)
        }
        return dialogView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Refreshing here moves the dialog on after the user returns from any settings or permission
     * screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshState(cameraDenied)
    }

    /**
     * handleEvent checks and consumes the event itself.
     */
    private val eventObserver = EventObserver<ConsumableEvent<AtConfigureEvent>> {
        handleEvent(this, it)
    }

    /** App lock's events carry the same actions as anti-theft's. */
    private val appLockEventObserver = EventObserver<ConsumableEvent<AppLockConfigureEvent>> {
        // Consumes the app lock event, then rewraps its fields in a fresh AtConfigureEvent so
        // handleEvent's isHandled check lets it through.
        if (!it.isHandled) it.consume().run {
            handleEvent(this@ConfigureAtDialog, ConsumableEvent(AtConfigureEvent(action, errorStringId, requestPermission, typedPass)))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST) {
            // True when a permission was denied and the system no longer offers a rationale for
            // it, which after a denial means it will not prompt again.
            val deniedPermission =
                grantResults.indices.any { index -> grantResults[index] == PackageManager.PERMISSION_DENIED &&
                                !shouldShowRequestPermissionRationale(permissions[index]) }
            // Skipped when a rationale dialog was just shown for this request, so two dialogs
            // don't follow each other.
            if (!permissionRequested && deniedPermission) {
                PermissionDialog.showWithTarget(
                    fragmentManager,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        R.string.perm_antitheft_all_content_descriptive_all_the_time
                    else
                        R.string.perm_antitheft_all_content_descriptive,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        R.string.allow_all_the_time_location_permission
                    else R.string.perm_antitheft_all_toast,
                    true,
                    LOCATION_REQUEST,
                    this
                )
            }
            // Both states are reported whatever the outcome.
            reportAntiTheftState()
            reportSnapPhotoState()
        } else if (requestCode == CAMERA_REQUEST &&
            permissions.isNotEmpty() && grantResults.isNotEmpty()
        ) {
            // Only index 0 is read because the camera request asks for one permission; the
            // non-empty check above lets an interrupted request with empty arrays fall through to
            // the reset.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED
                && !shouldShowRequestPermissionRationale(permissions[0])
                && !permissionRequested) {
                PermissionDialog.showWithTarget(
                    fragmentManager,
                    R.string.perm_camera_descriptive_content, R.string.perm_camera_toast,
                    true,
                    CAMERA_REQUEST, this
                )
                cameraDenied = true
            }

            // A grant turns snap photo on and records the camera permission, so the next refresh
            // no longer stops at the snap photo step.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportSnapPhotoState()
                AntiTheftCommands.setSnapPhotoStatus(true)
                NetworkInfo2.setCameraPermissionGranted(true)
            }
        }
        // Reset for every request code, ending the current permission round.
        permissionRequested = false
    }

    /**
     * Drops the title bar and clears the window background so only the layout's own drawing shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    companion object {
        /**
         * A done action or an Enter key press continues the flow and returns true to consume it;
         * any other action returns false and is left to default handling.
         */
        private fun onEditorAction(fragment: ConfigureAtDialog,
                                   view: TextView, actionId: Int,
                                   event: KeyEvent?): Boolean
        {
            if ((EditorInfo.IME_ACTION_DONE == actionId || (event != null && event.action == KeyEvent.ACTION_DOWN
                        && event.keyCode == KeyEvent.KEYCODE_ENTER))
            ) {
                fragment.viewModel.onContinue()
                return true
            }
            return false
        }

        private fun handleEvent(fragment: ConfigureAtDialog, event: ConsumableEvent<AtConfigureEvent>) {
            // Consuming marks the event handled, so the same value delivered again after the view
            // is recreated does nothing.
            if (event.isHandled) {
                return
            }
            val atConfigEvent = event.consume()
            // 0 hide keyboard, 1 send PIN, 2 close, 3 field error, 4 camera, 5 location, 6 device
            // admin, 7 device lock setup; app lock's 9 display over other apps, 10 usage access.
            when (atConfigEvent.action) {
                0 ->
                    fragment.hideKeyboard()
                1 ->
                    fragment.sendAppPassword(atConfigEvent.typedPass)
                2 ->
                    fragment.dismissDialog()
                3 ->
                    fragment.showFieldError(atConfigEvent.errorStringId)
                4 ->
                    fragment.requestCameraPermission(atConfigEvent.requestPermission)
                5 ->
                    fragment.requestLocationPermission(false)
                6 ->
                    fragment.showLoginScreen()
                7 ->
                    fragment.openSetPasswordScreen()
                // The package URI opens the overlay setting for this app directly.
                9 -> fragment.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + fragment.requireContext().packageName)))
                10 -> fragment.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                else -> {}
            }
        }

        /**
         * The three request codes differ so onActivityResult and onRequestPermissionsResult can
         * tell device lock setup from the camera and location requests and their rationale
         * dialogs.
         */
        const val ACTIVATE_DEVICE_LOCK_REQUEST = 103
        /** The tag under which the dialog runs app lock's set-up. */
        const val APP_LOCK_WIZARD = "configure_al_dialog"
        private const val LOCATION_REQUEST = 99
        private const val CAMERA_REQUEST = 101
    }
}
