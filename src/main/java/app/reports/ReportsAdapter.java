package app.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.TitledValue;
import app.ui.binding.CardShareInFooterBinding;
import app.ui.binding.ReportsCardFooterBinding;
import app.ui.binding.ReportsGenericGraphBinding;
import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The report's cards: the malware and web protection weeks as bar graphs with their totals and
 * the change against the week before; the week's foot with the week before and the share offer;
 * the others one row each, with the card's title, its counts
 * and its button (open the feature, show the previous week, share).
 */
public final class ReportsAdapter extends ListAdapter<ReportItem, RecyclerView.ViewHolder> {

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
        // a report has a handful of cards: they are compared on the main thread
        super(new AsyncDifferConfig.Builder<>(new ReportDiffCallback()).setBackgroundThreadExecutor(Runnable::run).build());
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
    public int getItemViewType(int position) {
        ReportItem item = getItem(position);
        if (item instanceof LastWeekReport) {
            return 2;
        }
        return item instanceof GraphReportItem || item instanceof WeeklyReportViewModel ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new GraphHolder(ReportsGenericGraphBinding.inflate(inflater, parent, false));
        }
        if (viewType == 2) {
            return new FooterHolder(ReportsCardFooterBinding.inflate(inflater, parent, false));
        }
        return new Holder(inflater.inflate(R.layout.reports_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReportItem item = getItem(position);
        Context c = viewHolder.itemView.getContext();
        if (viewHolder instanceof GraphHolder) {
            ReportsGenericGraphBinding graph = ((GraphHolder) viewHolder).binding;
            if (item instanceof GraphReportItem) {
                GraphReportItem malware = (GraphReportItem) item;
                showGraph(graph, c.getString(R.string.reports_malware_title),
                        c.getString(R.string.reports_malware_scanned, malware.getCleanCount()),
                        c.getString(R.string.reports_malware_detected, malware.getDetectedCount()),
                        malware.getGraphDays(), malware.isPreviousWeek());
                change(graph.reportsVsTotal, malware.getSecondaryChange(), malware.isSecondaryIncreased(), item.getReport().getPreviousSecondaryCount());
                change(graph.reportsVsDetected, malware.getDetectedChange(), malware.isDetectedIncreased(), item.getReport().getPreviousDetectedCount());
                graph.getRoot().setOnClickListener(null);
            } else {
                WeeklyReportViewModel web = (WeeklyReportViewModel) item;
                showGraph(graph, c.getString(R.string.reports_wp_title),
                        c.getString(R.string.reports_wp_scanned, web.getCleanCount() + web.getDetectedCount()),
                        c.getString(R.string.reports_wp_detected, web.getDetectedCount()),
                        web.getBars(), web.isExpanded());
                change(graph.reportsVsTotal, web.getCleanPercent(), web.isCleanTrend(), item.getReport().getPreviousCleanCount());
                change(graph.reportsVsDetected, web.getInfectedPercent(), web.isInfectedTrend(), item.getReport().getPreviousInfectedCount());
                graph.getRoot().setOnClickListener(v -> listener.onFentaRelClicked(web.isExpanded()));
            }
            return;
        }
        if (viewHolder instanceof FooterHolder) {
            showFooter(((FooterHolder) viewHolder).binding, (LastWeekReport) item);
            return;
        }
        Holder holder = (Holder) viewHolder;
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(R.string.reports_open);
        holder.action.setOnClickListener(null);
        if (item instanceof AppLockReportSummary) {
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
        }
    }

    /** The week's foot: the week before's dates and its button, and the share offer. */
    private void showFooter(ReportsCardFooterBinding footer, LastWeekReport last) {
        String previous = last.formatRange(footer.getRoot().getContext());
        footer.reportsHeaderPrevReport.setText(previous);
        footer.reportsHeaderPrevReport.setVisibility(previous.isEmpty() ? View.GONE : View.VISIBLE);
        footer.reportsFooterSeePrevious.setVisibility(last.isEnabled() ? View.VISIBLE : View.GONE);
        footer.reportsFooterSeePrevious.setOnClickListener(v -> listener.onPreviousReportClicked());
        CardShareInFooterBinding share = footer.cardShareInFooter;
        share.getRoot().setVisibility(last.isCardShared() ? View.VISIBLE : View.GONE);
        share.shareButton.setOnClickListener(v -> listener.onShareClicked(true));
        share.shareCloseButton.setOnClickListener(v -> {
            share.getRoot().setVisibility(View.GONE);
            listener.onShareClicked(false);
        });
    }

    /** A week's graph card: its totals, one bar per day, and the comparison for a last-week card. */
    private static void showGraph(ReportsGenericGraphBinding graph, String title, String scanned, String detected,
            List<GraphDay> days, boolean compare) {
        graph.reportsGenericCardTitle.setText(title);
        graph.reportsGenericCardTotalScanned.setText(scanned);
        graph.reportsGenericCardTotalDetected.setText(detected);
        Context c = graph.getRoot().getContext();
        List<TitledValue> bars = new ArrayList<>();
        boolean anyDetection = false;
        for (int i = 0; i < days.size(); i++) {
            GraphDay day = days.get(i);
            anyDetection |= day.getTotal() > 0;
            int color = ContextCompat.getColor(c, day.getTotal() > 0 ? R.color.pastel_red : R.color.obsidian50);
            bars.add(new TitledValue(day.getScanned(), day.getDayName(), color, -1, -1, 255));
        }
        graph.reportsChart.setBars(bars);
        graph.reportsChart.configureBars(-1, -1, 0f);
        graph.reportsNoDetectionsLabel.setVisibility(anyDetection ? View.GONE : View.VISIBLE);
        graph.reportsVsGroup.setVisibility(compare ? View.VISIBLE : View.GONE);
    }

    private static void change(TextView view, double percent, boolean increased, int previous) {
        view.setText(view.getContext().getString(increased ? R.string.reports_vs_up : R.string.reports_vs_down,
                String.valueOf(Math.round(percent)), previous));
    }

    static final class GraphHolder extends RecyclerView.ViewHolder {
        final ReportsGenericGraphBinding binding;

        GraphHolder(ReportsGenericGraphBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static final class FooterHolder extends RecyclerView.ViewHolder {
        final ReportsCardFooterBinding binding;

        FooterHolder(ReportsCardFooterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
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
