/*
 * Lets DiffUtil treat two cards as the same item when their reports have equal start and end
 * times. They count as unchanged when ReportItem.equals holds, and that compares only the wrapped
 * reports.
 */
package app.reports;

import androidx.recyclerview.widget.DiffUtil;

public final class ReportDiffCallback extends DiffUtil.ItemCallback<ReportItem> {
    @Override
    public boolean areContentsTheSame(ReportItem reportItem, ReportItem reportItem2) {
        return java.util.Objects.equals(reportItem, reportItem2);
    }

    @Override
    public boolean areItemsTheSame(ReportItem reportItem, ReportItem reportItem2) {
        return reportItem.getReport().getStartTime() == reportItem2.getReport().getStartTime()
                && reportItem.getReport().getEndTime() == reportItem2.getReport().getEndTime();
    }

    ReportDiffCallback() {}
}
