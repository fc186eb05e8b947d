/*
 * Holds two weekly scan reports for a reports screen and turns them into the list of cards the
 * screen observes. On creation it fetches the last and previous week's reports in the background,
 * publishes the last week's cards and raises the loading flag around that work. refreshCards
 * appends the previous week's cards once. The dismiss methods record the dismissal in the
 * repository and republish the list without that card type. updateSubtitle builds a coloured
 * date-range text labelled with the card's week, and the scope is cancelled when the view model is
 * cleared.
 */
package app.reports

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.ViewModel
import color.ColorResolver
import com.bd.android.shared.AppLog
import com.lantavia.security.AppConfig
import com.lantavia.security.reports.ReportsRepository
import com.google.gson.Gson
import com.ssd.android.vipre.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import livedata.LiveEvent
import app.report.ScanReport

class ReportsViewModel(private val mRepository: ReportsRepository, defaultDispatcher: CoroutineDispatcher) : ViewModel() {
    private var previousWeekReport: ScanReport? = null
    private var lastWeekReport: ScanReport? = null
    private val scope: CoroutineScope =
        CoroutineScope(defaultDispatcher + SupervisorJob())
    /**
     * Starts as an empty list, so observers see no cards before the first load posts.
     */
    val cards = LiveEvent<List<ReportItem>>(listOf())
    val subtitle = LiveEvent<CharSequence>()
    val loading = LiveEvent<Boolean>()
    val hasPreviousWeekReport: Boolean get() = previousWeekReport != null
    /**
     * Set by refreshCards so the previous week's cards are appended only once per view model.
     */
    private var started = false

    init {
        scope.launch {
            loading.postValue(true)
            lastWeekReport = mRepository.getLastWeekReport()
            // Both reports are fetched before building cards because the last week's
            // LastWeekReport card also takes previousWeekReport.
            previousWeekReport = mRepository.getPreviousWeekReport()
            cards.postValue(
                buildCards(
                    true
                )
            )
            //debugging
            val gson = Gson()

            AppLog.v("Reports","will show LAST WEEK REPORT=" + gson.toJson(lastWeekReport))
            AppLog.v("Reports","will show PREVIOUS WEEK REPORT=" + gson.toJson(previousWeekReport))
            //end debugging


            loading.postValue(false)
        }
    }

    /**
     * Returns an empty list when the chosen report is null. Otherwise the graph and weekly cards
     * come first, each optional card follows only when its own check passes, and the
     * LastWeekReport card is added only for the last week.
     */
    fun buildCards(isLastWeek: Boolean): List<ReportItem> {
        val temp = ArrayList<ReportItem>()
        val report =  if (isLastWeek) lastWeekReport else previousWeekReport
        if (report == null) return temp
        temp.add(GraphReportItem(report, isLastWeek))
        temp.add(WeeklyReportViewModel(report, isLastWeek))
        val appLockSummary = AppLockReportSummary(report, mRepository, isLastWeek)
        if (appLockSummary.shouldShow()) temp.add(appLockSummary)
        // The totals card is skipped when totalCount is zero or negative.
        if (report.totalCount > 0) temp.add(ReportTotalsItem(report))
        if (AppConfig.hasAccountPrivacy) {
            val ap = ScanReportSummary(report, mRepository, isLastWeek)
            if (ap.shouldShow()) temp.add(ap)
        }
        if (isLastWeek) temp.add(LastWeekReport(report, previousWeekReport, 0, 0, false, 28, null))
        return temp
    }

    /**
     * -1 when a last week report exists; otherwise the repository's week index for the current
     * time.
     */
    val currentWeekIndex get() = when (lastWeekReport) {
            null -> mRepository.weekIndexOf(System.currentTimeMillis())
            else -> -1
        }

    fun dismissAccountPrivacyCard() {
        scope.launch {
            mRepository.dismissCard("AccountPrivacy")
            val temp = ArrayList<ReportItem>()
            // Copies the current list, or starts empty if there is none, so a new list is posted;
            // removeAll drops every ScanReportSummary, not just the first.
            cards.value?.run(temp::addAll)
            temp.removeAll { it is ScanReportSummary }
            cards.postValue(temp)
        }
    }

    fun dismissApplockCard() {
        scope.launch {
            mRepository.dismissCard("Applock")
            val temp = ArrayList<ReportItem>()
            cards.value?.run(temp::addAll)
            temp.removeAll { it is AppLockReportSummary }
            cards.postValue(temp)
        }
    }

    fun refreshCards() {
        if (started) {
            return
        }
        started = true
        val temp = ArrayList<ReportItem>()
        cards.value?.run(temp::addAll)
        // If no LastWeekReport card is found, nothing is disabled and the previous week's cards
        // are still appended.
        var vm: LastWeekReport? = null
        for (item in temp) {
            if (item is LastWeekReport) {
                vm = item
                break
            }
        }
        vm?.isEnabled = false
        // The previous week's cards go after the existing ones, so the list then holds last week
        // first, then previous week.
        temp.addAll(buildCards(false))
        // Assigned directly here, while the other updates use postValue from the background scope.
        cards.value = temp
    }

    fun updateSubtitle(context: Context?, item: ReportItem?) {
        if (context == null || item == null) return
        // An identity check: a card holding the lastWeekReport object gets the last-week label,
        // and every other card gets the previous-week label.
        val tag = if (item.report === lastWeekReport) R.string.reports_last_week else R.string.reports_previous_week
        val text = item.getDateRangeText(context)
        val builder = SpannableStringBuilder(text)
        // The span covers only the date text, for example indices 0 to 12 for a 12-character
        // range, so the appended label keeps the default colour.
        builder.setSpan(
            ForegroundColorSpan(
                ColorResolver.resolve(
                    context,
                    R.color.reports_toolbar_desc_color
                )
            ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(", ").append(context.getString(tag))
        subtitle.value = builder
    }

    override fun onCleared() {
        // Cancelling the scope stops any fetch or dismissal still running once the view model is
        // cleared.
        scope.cancel()
        super.onCleared()
    }

}
