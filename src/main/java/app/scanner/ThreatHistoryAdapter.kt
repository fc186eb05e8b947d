/*
 * Shows threat history entries as list rows, each with a display name, a capitalized
 * classification, an icon and a divider. submitList hands lists to an AsyncListDiffer, which diffs
 * them off the main thread and then drives getItemCount and onBindViewHolder from its currentList.
 * Each bind also starts an IO lookup of whether the threat is acknowledged; its result shows or
 * hides an arrow that opens the impact overlay. The holder keeps that lookup job so the next bind
 * cancels it.
 */
package app.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ServiceLocator
import app.calnorio.CalnorioImpactRequestUtils
import app.support.AppIconStore
import app.threat.ThreatUtils
import app.threats.ThreatHistoryEntry
import app.ui.binding.ThreatHistoryItemBinding
import com.lantavia.security.BDApplication
import com.lantavia.security.material.ScreensRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThreatHistoryAdapter : RecyclerView.Adapter<ThreatHistoryAdapter.ThreatViewHolder>() {

    inner class ThreatViewHolder(val binding: ThreatHistoryItemBinding?) : RecyclerView.ViewHolder(binding?.root!!) {
        /** The arrow's lookup for the threat bound last; a new bind cancels it. */
        var lookup: Job? = null
    }

    private val diffCallback = ThreatDiffCallback()
    /**
     * The differ sends the adapter's change notifications itself after each diff, so rows change
     * only through submitList.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun onBindViewHolder(holder: ThreatViewHolder, position: Int) {
        val threat = differ.currentList[position]
        // An empty app name falls back to the package name.
        holder.binding?.historyThreatName?.text = if(threat.appName == "") threat.packageName else threat.appName

        var type = ThreatUtils.classify(threat.threatName)
        // Only the first character is uppercased, so a classification "trojan" would become
        // "Trojan".
        type = type.replaceFirstChar { it.uppercaseChar() }
        holder.binding?.historyThreatType?.text = type

        holder.binding?.historyThreatImage?.let {imageView ->
            val icon = AppIconStore.instance.loadCachedIcon(BDApplication.instance.applicationContext, threat.packageName)
            // A cached app icon wins; otherwise the fallback is picked from the app flag and the
            // capitalized type, not the raw classification.
            imageView.setImageDrawable(icon ?: CalnorioImpactRequestUtils.getDetectionIcon(threat.isAppFlag, type))
        }

        // Only the last row hides its divider; with three items, position 2 gets GONE.
        holder.binding?.itemsDivider?.visibility = if(position == itemCount - 1) View.GONE else View.VISIBLE

        // Cancelling first keeps a recycled holder from taking the arrow visibility of the threat
        // it showed before, should that older lookup finish late.
        holder.lookup?.cancel()
        // Until this lookup returns, the arrow keeps whatever visibility the holder had.
        holder.lookup = CoroutineScope(Dispatchers.IO).launch {
            val acknowledged = ServiceLocator.getExplainableDetections().isThreatAcknowledged(threat.threatName)

            withContext(Dispatchers.Main) {
                holder.binding?.historyThreatArrow?.visibility = if (acknowledged) View.VISIBLE else View.GONE
            }
        }

        /**
         * The arrow opens the calnorio impact overlay for this threat, tagged as coming from threat
         * history.
         */
        holder.binding?.historyThreatArrow?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("threat_name", threat.threatName)
            bundle.putString("source", "threat_history")
            ScreensRepository.getInstance().navigateTo(
                "CALNORIO_IMPACT_OVERLAY", bundle
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThreatViewHolder {
        val binding : ThreatHistoryItemBinding = ThreatHistoryItemBinding.inflate(LayoutInflater.from(
            parent.context), parent, false)
        return ThreatViewHolder(binding)
    }

    fun submitList(events: ArrayList<ThreatHistoryEntry>) {
        // AsyncListDiffer ignores a list that is the same instance as the current one, so callers
        // pass a new list to trigger a diff.
        differ.submitList(events)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Two entries are the same item only when they are equal as a whole; such items then count as
     * unchanged when their package names match.
     */
    class ThreatDiffCallback : DiffUtil.ItemCallback<ThreatHistoryEntry>() {
        override fun areItemsTheSame(oldItem: ThreatHistoryEntry, newItem: ThreatHistoryEntry): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ThreatHistoryEntry, newItem: ThreatHistoryEntry): Boolean {
            return oldItem.packageName == newItem.packageName
        }
    }
}
