/*
 * Shows a bottom sheet that asks a yes/no feedback question. Either answer hides the buttons,
 * shows a thank-you text, plays the sent animation, records that feedback was sent and tracks an
 * analytics event labelled "yes" or "no". The sheet then closes itself 2000 ms later. The view
 * binding exists only between onCreateView and onDestroyView, and onResume forces the sheet fully
 * open.
 */
package app.calnorio

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ServiceLocator
import app.ui.binding.CalnorioImpactFeedbackBinding
import com.lantavia.security.ec.Analytics
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ssd.android.vipre.R

class ZenlaVexFeedbackSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * read outside that window.
     */
    private var _binding: CalnorioImpactFeedbackBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTransparentBkg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CalnorioImpactFeedbackBinding.inflate(layoutInflater, container, false)

        // Both buttons lead to showFeedbackThanks, with true for the positive button and false for
        // the negative one.
        binding.feedback.positiveBtn.setOnClickListener(::onYesClicked)
        binding.feedback.negativeBtn.setOnClickListener(::onNoClicked)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // BottomSheetBehavior is attached to the parent of the fragment's view, not to the view
        // itself, so it is looked up there. Setting STATE_EXPANDED on each resume opens the sheet
        // to full height instead of its peek height.
        val parent: View = requireView().parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onYesClicked(view: View) {
        showFeedbackThanks(true)
    }

    private fun onNoClicked(view: View) {
        showFeedbackThanks(false)
    }

    /**
     * The UI is switched to the thanks state first, then the delayed close is scheduled, then the
     * answer is recorded. For example, tapping the negative button sends the label "no".
     */
    private fun showFeedbackThanks(YesClicked: Boolean) {
        binding.feedback.positiveBtn.visibility = View.GONE
        binding.feedback.negativeBtn.visibility = View.GONE

        binding.feedback.feedbackDesc.text = getString(R.string.scam_alert_feedback_desc_2)

        binding.feedback.feedbackSent.visibility = View.VISIBLE
        binding.feedback.feedbackIcon.visibility = View.GONE
        binding.feedback.feedbackSent.playAnimation()

        // The 2000 ms delay leaves time for the sent animation to play before the sheet closes.
        Handler(Looper.getMainLooper()).postDelayed({ dismissSheet() }, 2000)

        val label = if (YesClicked) "yes" else "no"
        // The sent flag is set to true whichever answer was given.
        ServiceLocator.getInstance().setFeedbackSent(true)
        Analytics.getInstance().trackEvent("malware_scanner", "send_feedback", label)
    }

    private fun dismissSheet() {
        // The sheet may close after the app went to the background, once its state is saved.
        dismissAllowingStateLoss()
    }

    companion object {
        fun feedbackTag(): String = "CALNORIO_IMPACT_FEEDBACK"
    }
}
