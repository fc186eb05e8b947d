/*
 * Builds the About screen by inflating a layout, recording a screen view, and filling text views
 * from string templates. The app version comes from the package manager, and a fixed fallback
 * string is used if the lookup fails. On tablets the layout is re-constrained before the texts are
 * set. The toolbar back arrow goes to home, and AppConfig decides whether the powered-by logo
 * shows. The companion reuses an existing fragment tagged "ABOUT" or creates a new one.
 */
package com.lantavia.security

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import app.ui2.BaseToolbarFragment
import com.bd.android.shared.AppLog
import com.bd.android.shared.SharedUtils2
import com.lantavia.security.material.ScreensRepository
import com.ssd.android.vipre.R
import com.lantavia.security.ec.Analytics
import com.squareup.phrase.Phrase

class AboutFragment : BaseToolbarFragment() {
    /**
     * Same string as the tag that findAboutFragment searches for.
     */
    override fun getScreenTitle(): String =
        "ABOUT"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context: Context = requireContext()
        val contentView: View = inflater.inflate(R.layout.about_activity, container, false)

        Analytics.trackScreen("about", null)

        // If getPackageInfo throws NameNotFoundException, the version text falls back to the fixed
        // string "1.100".
        val version: String = try {
            val pinfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            pinfo.versionName
        } catch (nnfe: PackageManager.NameNotFoundException) {
            "1.100"
        }

        // Tablet only: linear_layout is tied to the parent bottom with vertical bias 0.7, which
        // puts it below centre, and the logo is centred horizontally at wrap-content size.
        if (AppLog.isTablet(context)) {
            val imageView: ImageView = contentView.findViewById(R.id.im_logo)
            val constraintLayout: ConstraintLayout =
                contentView.findViewById(R.id.constraint_layout)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL

            val constraintSet = ConstraintSet()
            // Cloning first keeps the layout's existing constraints, so applyTo at the end adds
            // only these two changes.
            constraintSet.clone(constraintLayout)
            constraintSet.connect(R.id.linear_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.setVerticalBias(R.id.linear_layout, 0.7f)

            imageView.layoutParams = layoutParams

            constraintSet.applyTo(constraintLayout)
        }

        // Phrase fills the {company_name} placeholder, and Phrase needs every placeholder in the
        // template supplied before format succeeds.
        val copyrightContent: CharSequence = Phrase.from(
            context,
            R.string.about_activity_content_2
        )
            .put("company_name", getString(R.string.company_name))
            .format()

        val content1 = contentView.findViewById<TextView>(R.id.copyright)
        content1.text = copyrightContent

        val versionContent = contentView.findViewById<TextView>(R.id.about_version)
        // The version string is passed as the format argument of the about_activity_title
        // resource.
        versionContent.text = getString(R.string.about_activity_title, version)

        val content2 = contentView.findViewById<TextView>(R.id.about_content_1)
        val messageTxt2 = Phrase.from(context, R.string.about_activity_content_1)
            .put("app_name_complete", getString(R.string.app_name_complete))
            .format()
        content2.text = messageTxt2

        val contactUs = contentView.findViewById<TextView>(R.id.about_activity_contact_us)
        val messageContactUs =
            Phrase.from(context, R.string.about_activity_content_3)
                .put("contact_url_long", AppConfig.contactUrlEncoded)
                .format()
                .toString()
        // The contact template is filled with the encoded URL and turned into a String, then
        // parsed as HTML so its link markup becomes a clickable span.
        contactUs.text = Html.fromHtml(messageContactUs)
        contactUs.movementMethod = LinkMovementMethod.getInstance()
        contactUs.isFocusable = false


        val toolbar = contentView.findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitleTV = toolbar.findViewById<TextView>(R.id.toolbarTitleTv)
        toolbarTitleTV.text = getString(R.string.about_title)

        val toolbarIcon = toolbar.findViewById<ImageView>(R.id.toolbarIcon)
        toolbarIcon.setImageResource(R.drawable.arrowback)
        toolbarIcon.setOnClickListener {
            // The back arrow goes to home through ScreensRepository rather than popping the
            // fragment back stack.
            ScreensRepository.getInstance().navigateToHome()
        }

        val logo = contentView.findViewById<AppCompatImageView>(R.id.about_bd_logo)
        if (AppConfig.hasPoweredByLogo) logo.visibility = View.VISIBLE else logo.visibility = View.GONE

        return contentView
    }


    companion object {
        /**
         * Generated once when the companion is initialised, so getViewId returns the same id on
         * every call in the process.
         */
        private val sharedConstant = SharedUtils2.newViewId()

        fun findAboutFragment(manager: FragmentManager): BaseToolbarFragment {
            val fr = manager.findFragmentByTag("ABOUT")
            // Returns the tagged fragment whenever it is a BaseToolbarFragment, which need not be
            // an AboutFragment; if none exists or the type differs, a new AboutFragment is
            // created.
            return fr as? BaseToolbarFragment ?: AboutFragment()
        }

        fun getViewId(): Int = sharedConstant
    }
}
