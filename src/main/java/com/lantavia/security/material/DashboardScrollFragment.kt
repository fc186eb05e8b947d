/*
 * Hosts the dashboard's cards inside a scroll view and manages the notification-activation icon.
 * While the fragment is started, the card view model delivers lists of card ids. Each list
 * rebuilds the content: every child CardFragment is removed, one card per id is added into a
 * single RelativeLayout and chained vertically, and the cards that are not dismissed go to the
 * VisibilityListener. Static LiveEvents in the companion let other code hide the icon or report a
 * successful activation, and the resumed fragment reacts to them. Views and listeners are bound in
 * onViewCreated and onActivityCreated, which must run before onStart and onResume use them.
 */
package com.lantavia.security.material

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import accessibility.BaseScreenFragment
import app.cards.CardFragment
import com.bd.android.shared.AppLog
import com.bd.android.shared.SharedUtils2
import com.lantavia.security.material.cards.upsell.IpmCardFragment
import com.lantavia.security.material.cards.upsell.IpmNewScreenFragment
import com.google.android.material.appbar.AppBarLayout
import com.ssd.android.vipre.R
import androidx.activity.result.contract.ActivityResultContracts
import app.dashboard.card.DashboardCardViewModel
import livedata.EventObserver
import livedata.LiveEvent
import migration.MigrateToTsFragment
import app.notifications.CardHelper
import app.ServiceLocator
import app.ui2.DeviceStateItem

class DashboardScrollFragment : BaseScreenFragment() {
    private lateinit var scrollView: NestedScrollView
    private lateinit var dashboardVM: DashboardCardViewModel
    private lateinit var visibilityListener: VisibilityListener
    private lateinit var activateNotificationView: ImageView

    companion object {
        /**
         * Held in the companion, so all instances and every caller of getShowActivateNotification
         * share one event; a true value hides the icon of the resumed instance, which then resets
         * the event to false.
         */
        private var showActivateNotification = LiveEvent(false)
        /**
         * Shared the same way; a true value makes the resumed instance refresh its icon as
         * activated and reset the event to false.
         */
        private var activationResult = LiveEvent(false)
        fun getShowActivateNotification(): LiveEvent<Boolean> = showActivateNotification
        fun getActivationResult(): LiveEvent<Boolean> = activationResult

        /**
         * Hands the fragment's own icon, the "DASHBOARD" source tag and the fragment itself to
         * CardHelper to start activation.
         */
        private fun onActivateClicked(frg: DashboardScrollFragment, view: View) {
            CardHelper.requestActivation(frg.requireContext(), frg.activateNotificationView,"DASHBOARD",frg)
        }

        /**
         * Receives the permission launcher's result. Only a granted result does anything: it
         * raises activationResult, which the resumed instance turns into an icon update, and then
         * notifies CardHelper. A denial changes nothing.
         */
        private fun onActivationResult(frg: DashboardScrollFragment, result: Boolean) {
            if (result) {
                activationResult.value = true
                CardHelper.onActivated(frg.requireContext())
            }
        }

        @JvmStatic
        fun newInstance(): Fragment {
            return DashboardScrollFragment()
        }
        /**
         * Static, so its value outlives any single fragment instance.
         */
        private var dismissFlag = false
        fun getDismissFlag(): Boolean = dismissFlag
        fun setDismissFlag(value : Boolean) {
            dismissFlag = value
        }
    }


    /**
     * Rebuilds the cards for each id list the observer receives; it is registered in onStart and
     * removed in onStop, so rebuilds happen only while the fragment is started.
     */
    private val dashboardObserver = EventObserver<List<String>> { scrollView ->
        forwardSections(this, scrollView)
    }

    /**
     * Registered in a field initializer so the launcher exists before the fragment starts, which
     * registerForActivityResult requires.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { onActivationResult(this, it) }

    private fun forwardSections(fragment: DashboardScrollFragment, event: List<String>) {
        fragment.buildScrollableContent(event)
    }

    override fun getScreenTitle(): String {
        return "dashboard_scrollable"
    }

    /**
     * Shares the DeviceStateItem owned by the parent fragment; throws if this fragment has no
     * parent fragment.
     */
    override fun createViewModel(): DeviceStateItem {
        return ViewModelProvider(parentFragment!!).get(DeviceStateItem::class.java)
    }

    /**
     * Queues the removals without waiting for them. They run before any transaction queued later,
     * so the first executePendingTransactions of the next rebuild clears the old cards before the
     * new ones appear.
     */
    private fun removeNotificationFragments() {
        val fragmentManager = childFragmentManager
        for (frag in fragmentManager.fragments) {
            if (frag is CardFragment) {
                fragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss()
            }
        }
    }

    private fun buildScrollableContent(
        scrollContent: List<String>,
    ) {
        val scrollView = findView<NestedScrollView>(R.id.scrollContainer)
        // All cards live in one RelativeLayout that is created on the first rebuild and reused
        // afterwards, so only its id is needed below.
        val scrollContainer = if (scrollView.childCount == 0) {
            var relativeLayout = RelativeLayout(context)
            val windowLayout = SharedUtils2.newViewId()
            relativeLayout.id = windowLayout
            relativeLayout.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            scrollView.addView(relativeLayout)
            relativeLayout.id
        } else {
            (scrollView.getChildAt(0) as RelativeLayout).id
        }
        val visibleCards = ArrayList<Fragment>()

        var scrollIndex = 0
        val manager = childFragmentManager

        // Old cards are removed first; otherwise each rebuild would add a second copy of every
        // card to the same container.
        removeNotificationFragments()

        var lastScrollViewId = -1

        for (scrollableContent in scrollContent) {
            val fragment =
                CardFragment.createCard(scrollableContent, 1)
            // An id with no card is skipped without advancing scrollIndex, so the next card takes
            // its place in the chain.
            if (fragment == null) {
                continue
            }
            val args = arguments
            if (args != null) {
                // The first upsell card in the list consumes START_UNDISMISS_PROMO: it gets source
                // "upsell_notif", and the key is removed, so later cards and later rebuilds do not
                // see it.
                if ((fragment is IpmCardFragment || fragment is IpmNewScreenFragment) && args.containsKey(
                        "START_UNDISMISS_PROMO"
                    )
                ) {
                    val fragArgs = fragment.arguments
                    if (fragArgs != null) {
                        fragArgs.putString("source", "upsell_notif")
                    }
                    args.remove("START_UNDISMISS_PROMO")
                }
            }

            if (fragment is MigrateToTsFragment) {
                // A trial extra on the activity intent collapses the app bar and asks the
                // migration card to take focus on resume; removing the extra makes this happen
                // once per intent.
                val hasTrialData = activity?.intent?.hasExtra(MigrateToTsFragment.readFromTrialKey()) == true
                if (hasTrialData) {
                    view?.findViewById<AppBarLayout>(R.id.main_appbar)?.setExpanded(false, true)
                    MigrateToTsFragment.storeFocusOnResume(true)
                    activity?.intent?.removeExtra(MigrateToTsFragment.readFromTrialKey())
                }
            }

            // The card id string doubles as the fragment tag.
            manager.beginTransaction()
                .add(scrollContainer, fragment, scrollableContent)
                .commit()

            // Running the transaction now creates the card's view at once, which the layout rules
            // below need; a card whose view is still null is skipped like a missing card.
            manager.executePendingTransactions()
            val fragView = fragment.view
            if (fragView == null) {
                continue
            }
            // Only AppLockEvent cards that are not dismissed are handed to the visibility
            // listener.
            if (fragment is AppLockEvent && !AppLockEvent.getDismiss(fragment)) {
                visibleCards.add(fragment)
            }

            var scrollViewId = fragView.id
            // A card without an id gets a generated one, because the next card's BELOW rule needs
            // an id to point at.
            if (scrollViewId == View.NO_ID) {
                scrollViewId = SharedUtils2.newViewId()
                fragView.id = scrollViewId
            }

            // Stack each card below the previous one; the first is pinned to the top
            val lParams = fragView.layoutParams as RelativeLayout.LayoutParams
            // Passing 0 clears the rule left over from an earlier layout. For ids [a, b, c], a is
            // pinned to the top, b gets BELOW a and c gets BELOW b.
            if (scrollIndex == 0) {
                lParams.addRule(RelativeLayout.BELOW, 0)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else {
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                lParams.addRule(RelativeLayout.BELOW, lastScrollViewId)
            }
            fragView.layoutParams = lParams
            fragView.requestLayout()

            lastScrollViewId = scrollViewId
            ++scrollIndex
        }
        AppLog.log("DashboardScrollFragment", "buildScrollableContent")
        // Called once per rebuild, with only the cards visible after this rebuild.
        visibilityListener.update(visibleCards)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        scrollView = findView(R.id.scrollContainer)
        dashboardVM = ViewModelProvider(this).get(DashboardCardViewModel::class.java)
        // visibilityListener must exist before the first rebuild, which can only start from the
        // observer registered in onStart.
        visibilityListener = VisibilityListener(view!!, scrollView)
    }

    override fun onResume() {
        super.onResume()
        // Observers left from an earlier resume are dropped first, so repeated resumes do not
        // stack duplicate observers on the shared events.
        showActivateNotification.removeObservers(viewLifecycleOwner)
        activationResult.removeObservers(viewLifecycleOwner)
        showActivateNotification.observe(viewLifecycleOwner) {
            if (it == true) {
                activateNotificationView.visibility = View.GONE
                // Resetting to false keeps a later observer from acting on the same true value
                // again.
                getShowActivateNotification().value = false
            }
        }
        activationResult.observe(viewLifecycleOwner) { success ->
            if(success == true) {
                CardHelper.updateNotificationView(requireContext(), activateNotificationView,true)
                getActivationResult().value = false
            }
        }
        CardHelper.setupNotificationView(requireContext(), activateNotificationView,"DASHBOARD")
    }

    override fun onStart() {
        super.onStart()
        AppLog.log("DashboardScrollFragment", "onStart")

        dashboardVM.cardIds.observe(viewLifecycleOwner, dashboardObserver)

        // A pending permission request is shown once and the flag is cleared; otherwise only the
        // current permission state is checked.
        if(ServiceLocator.getInstance().isNotificationRequestPending()) {
            CardHelper.requestNotificationPermission(requireContext(), requireActivity(), activityLauncher)
            ServiceLocator.getInstance().setNotificationRequestPending(false)
        } else {
            CardHelper.checkNotificationPermission(requireContext(), "DASHBOARD", this)
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.log("DashboardScrollFragment", "onStop")
        // Cards are removed on stop and rebuilt from the next id list once onStart registers the
        // observer again.
        removeNotificationFragments()

        dashboardVM.cardIds.removeObserver(dashboardObserver)
        visibilityListener.detach()
        CardHelper.teardownNotificationView(requireContext(), activateNotificationView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activateNotificationView = findView<View>(R.id.activate_notification_view) as ImageView
        activateNotificationView.setOnClickListener { onActivateClicked(this, it) }
    }

}
