/*
 * Builds the weekly report view data from a scan report: the detected, clean and blocked counts,
 * one graph bar per day, and the change from the previous period in percent and as a rising flag.
 * Each day's detection counts are lined up by index with the list of detection types, and each
 * day's position is matched with a day number from the report store. The results are computed once
 * in the constructor and then only read.
 */
package app.reports;

import app.report.ScanReport;
import app.report.ReportStore;
import com.bd.android.shared.AppLog;
import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WeeklyReportViewModel extends ReportItem implements ReportCounts {
    private final List<GraphDay> bars;
    private final double cleanPercent;
    private final boolean cleanTrend;
    private final int blockedCount;
    private final int cleanCount;
    private final boolean expanded;
    private final double infectedPercent;
    private final int infectedCount;
    private final boolean infectedTrend;

    public WeeklyReportViewModel(ScanReport report, boolean expanded) {
        super(report);
        this.expanded = expanded;
        this.infectedCount = report.getInfectedCount();
        this.cleanCount = report.getCleanCount();
        this.blockedCount = report.getBlockedCount();
        List arrayList = new ArrayList();
        List<Integer> allDetectionTypes = DetectionTypes.getTypes();
        // cleanType is the index of type 1 in the detection type list, or -1 when it is absent, in
        // which case every entry may get a detail row.
        int cleanType = allDetectionTypes.indexOf(1);
        List<Integer> allDays = ReportStore.keys.getDayNumbers();
        int i = 0;
        // Day i of the report pairs with entry i of the day numbers list, so that list needs at
        // least as many entries as the report has days.
        for (Object dayDetections : report.getDailyDetections()) {
            int nextDay = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            List details = (List) dayDetections;
            List<DetectionDetails> arrayList2 = new ArrayList<>();
            int i2 = 0;
            int total = 0;
            // For a day whose counts line up with types 1, 4 and 5 as 10, 2 and 0, with type 1 as
            // the clean type, the total is 12 and the only detail row is 2 with the malicious
            // label.
            for (Object detection : details) {
                int nextType = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                int detectionCount = ((Number) detection).intValue();
                // The clean entry counts towards the total but gets no detail row
                if (i2 != cleanType) {
                    // Entry i2 of a day is read as the type at the same index, so each inner list
                    // has to follow the type list's order.
                    int type = allDetectionTypes.get(i2).intValue();
                    if (detectionCount > 0) {
                        arrayList2.add(new DetectionDetails(detectionCount, getDetectionLabel(type)));
                    }
                }
                total += detectionCount;
                i2 = nextType;
            }
            int day = allDays.get(i).intValue();
            AppLog.v("ReportsViewModel", "creating graph bar for day=" + day + " scannedCount=" + total);
            arrayList.add(new GraphDay(total, day, arrayList2));
            i = nextDay;
        }
        this.bars = CollectionsKt.toList(arrayList);
        // Percent changes compare this period's counts with the previous period's counts from the
        // same report.
        this.infectedPercent = percentChange(this.infectedCount, report.getPreviousInfectedCount());
        this.cleanPercent = percentChange(this.cleanCount, report.getPreviousCleanCount());
        // The trend flags are true only for a strict rise; an equal count gives false.
        this.infectedTrend = this.infectedCount > report.getPreviousInfectedCount();
        this.cleanTrend = this.cleanCount > report.getPreviousCleanCount();
    }

    /**
     * Maps types 4, 5, 6, 8 and 9 to their own labels; every other type falls back to the infected
     * label.
     */
    private final int getDetectionLabel(int type) {
        switch (type) {
        case 4:
            return R.string.reports_wp_malicious;
        case 5:
            return R.string.reports_wp_phishing;
        case 6:
            return R.string.reports_wp_fraud;
        case 8:
            return R.string.reports_wp_miner;
        case 9:
            return R.string.reports_wp_pua;
        default:
            return R.string.reports_wp_infected;
        }
    }

    @Override
    public int getDetectedCount() {
        return this.infectedCount;
    }

    @Override
    public int getBlockedCount() {
        return this.blockedCount;
    }

    @Override
    public int getCleanCount() {
        return this.cleanCount;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final List<GraphDay> getBars() {
        return this.bars;
    }

    public final double getCleanPercent() {
        return this.cleanPercent;
    }

    public final boolean isCleanTrend() {
        return this.cleanTrend;
    }

    public final double getInfectedPercent() {
        return this.infectedPercent;
    }

    public final boolean isInfectedTrend() {
        return this.infectedTrend;
    }

    /**
     * Only infected detections count here; blocked or clean counts do not affect the result.
     */
    public final boolean hasNoDetections() {
        return this.infectedCount == 0;
    }
}
