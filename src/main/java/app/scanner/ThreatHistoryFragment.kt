/*
 * Threat history screen: it inflates its layout, attaches the adapter and logs a page view tagged
 * with the caller's source. It observes the detections list, and each emission cancels any running
 * refresh. The refresh fetches details for threats older than seven days on IO, then on the main
 * thread submits the list sorted newest first and hides the progress bar. The close button removes
 * its own listener before navigating.
 */
package app.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ServiceLocator
import app.calnorio.CalnorioImpactRequestUtils
import app.ui.binding.ThreatHistoryBinding
import app.ui2.BaseToolbarFragment
import com.lantavia.security.ec.Analytics
import com.lantavia.security.material.ScreensRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThreatHistoryFragment : BaseToolbarFragment() {
    /**
     * The title is the same constant the companion exposes as the screen name.
     */
    override fun getScreenTitle(): String = name

    private var _binding : ThreatHistoryBinding? = null
    private val binding : ThreatHistoryBinding
        get() = _binding!!
    private val adapter = ThreatHistoryAdapter()
    /**
     * Kept so a newer list emission cancels the refresh begun for an older one.
     */
    private var refreshJob: Job? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.threatHistoryRecyclerView.adapter = adapter
        // Without arguments or a "source" key, the page view is tagged "feature_screen".
        val screenOrigin = arguments?.getString("source") ?: "feature_screen"
        Analytics.getInstance().pv(
            "malware_scanner",
            "threat_history",
            screenOrigin)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ThreatHistoryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.close.setOnClickListener {
            // Clearing the listener makes further taps do nothing while navigation is handled.
            binding.close.setOnClickListener(null)
            ScreensRepository.getInstance().handleNavigation()
        }

        // The bar stays visible until the first emission has been fetched and submitted.
        binding.progressBar.visibility = View.VISIBLE
        val liveData = ServiceLocator.getExplainableDetections().eventList
        liveData.observe(viewLifecycleOwner) { threatsList ->
            refreshJob?.cancel()
            refreshJob = CoroutineScope(Dispatchers.IO).launch {
                // Refresh details for threats older than seven days before showing the list
                async(Dispatchers.IO) {
                    // Only names that isOlderThanSevenDays accepts are sent; if none match, an
                    // empty list is passed.
                    CalnorioImpactRequestUtils.fetchAndInsertDetections(
                        threatsList.toList().filter {
                            CalnorioImpactRequestUtils.isOlderThanSevenDays(
                                it.threatName, it.timestamp)
                        }.map {
                            it.threatName
                        }.toList(), requireContext(), false)
                }.await()

                // The await above means the list appears only after the fetch returns; if the
                // fetch throws, this block never runs and the bar stays visible.
                withContext(Dispatchers.Main) {
                    // The list is copied and sorted by descending timestamp, and a fresh ArrayList
                    // is passed each time so the differ diffs it.
                    adapter.submitList(ArrayList(threatsList.toList().sortedByDescending { it.timestamp }))

                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic gives Java callers a static getName().
         */
        @JvmStatic
        val name: String
            get() = "THREAT_HISTORY"
    }
}
