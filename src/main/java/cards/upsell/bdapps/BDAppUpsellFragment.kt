/*
 * Shows a horizontal, snapping carousel of upsell cards built by BDAppUpsellRepository and routes
 * taps on them to app launches or overlay screens. onCreateView builds the card list, wires the
 * adapter's click callback, and observes the repository's trial-status events so the list is
 * rebuilt when the password manager trial state changes. The view binding is held only between
 * onCreateView and onDestroyView. A configuration change schedules a delayed adapter reset so the
 * carousel lays itself out again.
 */
package cards.upsell.bdapps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.Configuration
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import analytics.AnalyticsQueue
import app.cards.CardFragment
import app.ui.binding.BDAppUpsellBinding
import com.lantavia.security.AppConfig
import com.lantavia.security.material.MainActivity
import com.lantavia.security.material.ScreensRepository
import com.lantavia.security.material.SourceNameProvider
import com.lantavia.security.ui.PeekingLinearLayoutManager
import com.ssd.android.vipre.R
import androidx.core.content.ContextCompat
import com.squareup.phrase.Phrase

class BDAppUpsellFragment : CardFragment(),
    SourceNameProvider {
    /**
     * The same string is passed as the source tag whenever a card opens an app.
     */
    override val sourceName: String
        get() = "upsell_carousel"

    private var _binding: BDAppUpsellBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so code that may run outside that
     * window uses _binding directly.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BDAppUpsellBinding.inflate(inflater, container, false)
        val context = requireContext()
        // Declared var because the trial-status observer replaces it with a freshly built list.
        var cards = BDAppUpsellRepository.buildCards(context)
        // Action taps are matched by the card's content resource and other taps by its title
        // resource; a card matching no branch does nothing.
        val adapter =
            BDAppUpsellAdapter(cards) { card, isAction ->
                if (isAction) {
                    when (card.contentResId) {
                        // buildCards gives this content when the plan is premium, the partner id
                        // matches, or a trial or valid subscription is recorded, so the action
                        // opens the app directly.
                        R.string.upsell_bd_app_pwd_manager_content_state_two -> {
                            AppListItem.openApp(
                                requireContext(),
                                AppConfig.PASSWORD_MANAGER_PACKAGE_NAME,
                                "upsell_carousel",
                            )
                        }

                        // This content is only given while a trial can still be applied, so the
                        // action leads to the upsell overlay instead of the app.
                        R.string.upsell_bd_app_pwd_manager_content_state_one -> {
                            ScreensRepository
                                .getInstance()
                                .navigateToTag("PWD_MANAGER_UPSELL_OVERLAY")
                        }

                        R.string.upsell_bd_app_vpn_content -> {
                            AppListItem.openApp(
                                requireContext(),
                                AppConfig.VPN_PACKAGE_NAME,
                                "upsell_carousel",
                            )
                        }

                        R.string.upsell_bd_app_central_content -> {
                            AppListItem.openApp(
                                requireContext(),
                                AppConfig.CENTRAL_APP_PACKAGE_NAME,
                                "upsell_carousel",
                            )
                        }
                    }
                } else {
                    when (card.titleResId) {
                        R.string.upsell_bd_app_pwd_manager_title -> {
                            ScreensRepository
                                .getInstance()
                                .navigateToTag("PWD_MANAGER_UPSELL_OVERLAY")
                        }

                        // The VPN card opens its overlay through MainActivity rather than by
                        // navigation tag.
                        R.string.upsell_bd_app_vpn_title -> {
                            openCarouselOverlay()
                        }

                        R.string.upsell_bd_app_central_title -> {
                            ScreensRepository
                                .getInstance()
                                .navigateToTag("CENTRAL_UPSELL_OVERLAY")
                        }
                    }
                }
            }

        // The peek fraction depends on how many cards there are; see getPeekFraction.
        binding.list.layoutManager = PeekingLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false, getPeekFraction(cards.size))
        // Snapping makes a swipe settle on a single card.
        PagerSnapHelper().attachToRecyclerView(binding.list)
        val dividerItemDecoration =
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.HORIZONTAL,
            )
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.transparent_separator)
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
        }
        binding.list.addItemDecoration(dividerItemDecoration)
        binding.list.adapter = adapter
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. LiveData
        // redelivers its last value to a new observer, and the isHandled check keeps that replay
        // from rebuilding the list a second time.
        BDAppUpsellRepository.getTrialStatusLiveData().observe(viewLifecycleOwner, Observer { event ->
            if (event.isHandled) {
                return@Observer
            } else {
                val shouldUpdate = event.consume()
                if (shouldUpdate) {
                    val previousSize = cards.size
                    val newCards = BDAppUpsellRepository.buildCards(requireContext())
                    cards = newCards
                    val layoutManager = binding.list.layoutManager as PeekingLinearLayoutManager
                    // Recomputed before the adapter update because the new count may cross between
                    // one card and several.
                    layoutManager.setPeekFraction(getPeekFraction(cards.size))
                    val currentAdapter = binding.list.adapter as BDAppUpsellAdapter
                    currentAdapter.updateCards(newCards)
                    // && binds tighter than ||, so this matches going from one card to several (1
                    // → 2) or from several to one (3 → 1). Setting the adapter again, which is the
                    // same instance, makes the list lay out its items afresh with the new peek
                    // fraction.
                    if (previousSize == 1 && newCards.size > previousSize || previousSize > 1 && newCards.size == 1) {
                        binding.list.adapter = adapter
                    }
                }
            }
        })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The title template's company_name placeholder is filled from a string resource.
        binding.title.text =
            Phrase
                .from(getString(R.string.upsell_more_apps_title))
                .put("company_name", getString(R.string.company_name))
                .format()
                .toString()
    }

    private fun openCarouselOverlay() {
        val activity = requireActivity()
        // The overlay can only be shown from MainActivity; under any other host the tap is
        // ignored.
        if (activity is MainActivity) {
            activity.showOverlay(
                AnalyticsQueue
                    .getInstance()
                    .createOverlay(childFragmentManager, "dashboard_vpn_card_carousel_overlay"),
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scheduleAdapterRefresh()
    }

    private fun scheduleAdapterRefresh() {
        // Runs on the main thread 500 ms later. The handler is not tied to the view lifecycle,
        // which is why refreshAdapter null-checks the binding.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshAdapter()
        }, 500)
    }

    private fun refreshAdapter() {
        _binding?.let {
            // Assigning the current adapter again makes RecyclerView discard and rebind its item
            // views.
            it.list.adapter = it.list.adapter
        }
    }

    /**
     * Exactly one card gets 0.98; any other count, zero included, gets 0.9.
     */
    private fun getPeekFraction(cardsCount: Int): Float =
        if (cardsCount == 1) {
            0.98f
        } else {
            0.9f
        }
}
