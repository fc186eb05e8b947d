/*
 * Shows a confirmation dialog about re-enabling accessibility, with one "got it" button that, when
 * tapped, asks the system to exempt the app from battery optimizations if it is not already
 * exempt. onCreateView inflates the binding, onViewCreated fills in the texts and wires the
 * button, and onCreateDialog styles the dialog window. Analytics records one event when the dialog
 * is shown and another when the exemption request is launched.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.squareup.phrase.Phrase
import com.lantavia.security.BDApplication
import com.lantavia.security.ec.Analytics
import com.ssd.android.vipre.R
import app.ui.binding.GeneralPermissionDialogBinding

/**
 * Dialog confirming the re-enabling of accessibility and offering to exclude the app
 * from battery optimizations.
 */
class ReenableAccessibilityFragment : DialogFragment() {

    companion object

    private var _binding: GeneralPermissionDialogBinding? = null

    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding: GeneralPermissionDialogBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GeneralPermissionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.dialogAccessibilityCommon?.let {
            it.dialogTitle?.text = getString(R.string.re_enable_accessibility_confirmation_title)
            // Phrase fills the app_name placeholder first, then the result is parsed as HTML so
            // markup in the string resource renders as formatting.
            it.contentText?.text = HtmlCompat.fromHtml(
                Phrase.from(context, R.string.re_enable_accessibility_confirmation_desc)
                    .put("app_name", getString(R.string.app_name_long))
                    .format()
                    .toString(),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            // Hiding the negative button leaves confirming or cancelling as the only ways out.
            it.btnNegative?.visibility = View.GONE
            it.btnPositive?.text = getString(R.string.button_got_it)
        }

        Analytics.getInstance().trackEvent("reactivate_accessibility_confirmation", "feature_screen", "shown")

        binding.dialogAccessibilityCommon?.btnPositive?.setOnClickListener { v ->
            onConfirmClick(v)
        }
    }

    private fun onConfirmClick(view: View) {
        val intent = Intent()
        val packageName = BDApplication.instance.packageName
        // Needs the fragment to be attached, because a null context fails this cast.
        val pm = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The exemption check and its settings action exist only from API 23, so older devices
        // just close the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request screen and the "interacted" event happen only when the app is not yet
            // exempt.
            if (pm.isIgnoringBatteryOptimizations(packageName).not()) {
                intent.action = ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                // The "package:" URI names which app the exemption is requested for.
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                dismiss()
                Analytics.getInstance().trackEvent("reactivate_accessibility_confirmation", "feature_screen", "interacted")
            }
            dismiss()
        } else {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            // A transparent window background lets the layout's own background show instead.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }
}
