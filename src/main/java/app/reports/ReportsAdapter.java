package app.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

/**
 * The report's cards, one row each: the card's title, its counts, and its button (open the
 * feature, show the previous week, share).
 */
public final class ReportsAdapter extends ListAdapter<ReportItem, ReportsAdapter.Holder> {

    /** What the cards' buttons ask for; the boolean tells a last-week card from a previous-week one. */
    public interface Listener {
        void onPreviousReportClicked();

        void onApplockClicked(boolean lastWeek);

        void onShareClicked(boolean share);

        void onFentaRelClicked(boolean lastWeek);

        void onAccountPrivacyClicked(boolean lastWeek);
    }

    private final Listener listener;

    public ReportsAdapter(Listener listener) {
        super(new ReportDiffCallback());
        this.listener = listener;
    }

    /** The item at position, or null outside the list (as for a position of -1). */
    public ReportItem getItemAt(int position) {
        return position >= 0 && position < getItemCount() ? getItem(position) : null;
    }

    /** True while the previous week's cards are not shown. */
    public boolean isLastWeekOnly() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getReport() != getItem(0).getReport()) {
                return false;
            }
        }
        return true;
    }

    /** The last-week card, which changes once the previous week is shown; -1 without one. */
    public int getRefreshPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) instanceof LastWeekReport) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reports_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReportItem item = getItem(position);
        Context c = holder.itemView.getContext();
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(R.string.reports_open);
        holder.action.setOnClickListener(null);
        if (item instanceof GraphReportItem) {
            GraphReportItem graph = (GraphReportItem) item;
            holder.show(c.getString(R.string.reports_malware_title),
                    c.getString(R.string.reports_malware_counts, graph.getCleanCount(), graph.getDetectedCount()));
            holder.action.setVisibility(View.GONE);
        } else if (item instanceof WeeklyReportViewModel) {
            WeeklyReportViewModel web = (WeeklyReportViewModel) item;
            holder.show(c.getString(R.string.reports_wp_title), c.getString(R.string.reports_wp_counts,
                    web.getCleanCount() + web.getDetectedCount(), web.getDetectedCount()));
            holder.action.setOnClickListener(v -> listener.onFentaRelClicked(web.isExpanded()));
        } else if (item instanceof AppLockReportSummary) {
            AppLockReportSummary lock = (AppLockReportSummary) item;
            holder.show(c.getString(R.string.reports_applock_title), c.getString(R.string.reports_applock_counts,
                    lock.getTotalCount(), lock.getScannedCount(), lock.getInfectedCount()));
            holder.action.setOnClickListener(v -> listener.onApplockClicked(lock.isEnabled()));
        } else if (item instanceof ReportTotalsItem) {
            ReportTotalsItem totals = (ReportTotalsItem) item;
            holder.show(c.getString(R.string.reports_totals_title), c.getString(R.string.reports_totals_counts,
                    totals.getCurrentCount(), totals.getPreviousCount()));
            holder.action.setVisibility(View.GONE);
        } else if (item instanceof ScanReportSummary) {
            ScanReportSummary ap = (ScanReportSummary) item;
            holder.show(c.getString(R.string.reports_ap_title), c.getString(R.string.reports_ap_counts,
                    ap.getTotalCount(), ap.getInfectedCount(), ap.getSafeCount()));
            holder.action.setOnClickListener(v -> listener.onAccountPrivacyClicked(ap.isEnabled()));
        } else if (item instanceof LastWeekReport) {
            LastWeekReport last = (LastWeekReport) item;
            holder.show(item.getDateRangeText(c), last.formatRange(c));
            if (last.isEnabled()) {
                holder.action.setText(R.string.reports_show_previous);
                holder.action.setOnClickListener(v -> listener.onPreviousReportClicked());
            } else if (last.isCardShared()) {
                holder.action.setText(R.string.reports_share);
                holder.action.setOnClickListener(v -> listener.onShareClicked(true));
            } else {
                holder.action.setVisibility(View.GONE);
            }
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final Button action;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.report_item_title);
            text = view.findViewById(R.id.report_item_text);
            action = view.findViewById(R.id.report_item_action);
        }

        void show(CharSequence titleText, CharSequence body) {
            title.setText(titleText);
            text.setText(body);
        }
    }
}
