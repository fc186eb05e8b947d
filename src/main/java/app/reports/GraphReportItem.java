/*
 * Turns a ScanReport into the weekly graph card. It copies the week's counts, builds one GraphDay
 * per entry of the report's daily counts, and works out how far the detected and secondary counts
 * moved from the previous week. Each daily entry is a list of counts lined up by position with
 * DetectionTypes.getKeys(). The n-th daily entry is paired with the n-th day number from
 * ReportStore.keys.
 */
package app.reports;

import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;

import com.bd.android.shared.AppLog;
import kotlin.collections.CollectionsKt;
import app.report.ReportStore;
import app.report.ScanReport;

public final class GraphReportItem extends ReportItem implements ReportCounts {

    private final boolean previousWeek;
    private final int detectedCount;
    private final int secondaryCount;
    private final int totalCount;
    private final List<GraphDay> graphDays;

    private final double detectedChange;
    private final double secondaryChange;
    private final boolean detectedIncreased;
    private final boolean secondaryIncreased;

    public GraphReportItem(ScanReport scanReport, boolean previousWeek) {
        super(scanReport);

        this.previousWeek = previousWeek;
        this.detectedCount = scanReport.getDetectedCount();
        this.secondaryCount = scanReport.getSecondaryCount();
        this.totalCount = scanReport.getTotalCount();

        List<GraphDay> localGraphDays = new ArrayList<>();
        List<String> detectionTypes = DetectionTypes.getKeys();
        // If "clean" is not among the keys this is -1, and every type then gets a detail entry.
        int cleanIndex = detectionTypes.indexOf("clean");
        int index = 0;
        List<Integer> daysOfWeek = ReportStore.keys.getDayNumbers();
        for (Object dayCounts : scanReport.getDailyCounts()) {
            // A day list longer than the key list makes detectionTypes.get throw, and fewer day
            // numbers than daily entries makes daysOfWeek.get throw.
            List<Integer> scanReportForDay = (List<Integer>) dayCounts;
            List<DetectionDetails> detections = new ArrayList<>();
            int scannedTotal = 0;
            int detectionIndex = 0;
            for (Object countValue : scanReportForDay) {
                int count = ((Number) countValue).intValue();
                // the clean count adds to the total but gets no detail entry
                if (detectionIndex != cleanIndex) {
                    String type = detectionTypes.get(detectionIndex);
                    // Zero counts get no entry: for counts [5, 0, 2] with clean at index 0, the
                    // day has scanned 7 and a single detail of 2.
                    if (count > 0) {
                        detections.add(new DetectionDetails(count, resolveDetectionType(type)));
                    }
                }
                scannedTotal += count;
                detectionIndex++;
            }
            int dayOfWeek = daysOfWeek.get(index);
            AppLog.v("ReportsViewModel", "creating graph bar for day=" + dayOfWeek + " scannedCount=" + scannedTotal);
            localGraphDays.add(new GraphDay(scannedTotal, dayOfWeek, detections));
            index++;
        }
        // Copies the built days into a new list for the getter.
        this.graphDays = CollectionsKt.toList(localGraphDays);

        // The change is a magnitude only: 6 now against 4 before gives 50.0, and so does 2 against
        // 4. The increased flags below carry the direction.
        this.detectedChange = percentChange(detectedCount, scanReport.getPreviousDetectedCount());
        this.secondaryChange = percentChange(secondaryCount, scanReport.getPreviousSecondaryCount());
        // Equal counts give a change of 0.0 and a false flag.
        this.detectedIncreased = detectedCount > scanReport.getPreviousDetectedCount();
        this.secondaryIncreased = secondaryCount > scanReport.getPreviousSecondaryCount();
    }

    /**
     * Maps a detection key to its string resource; any key not listed falls back to the generic
     * malware string.
     */
    private int resolveDetectionType(String key) {
        switch (key) {
            case "monitor":
                return R.string.monitor_detection_type;
            case "obfuscated":
                return R.string.obfuscated_detection_type;
            case "ransomware":
                return R.string.ransomware_detection_type;
            case "adware":
                return R.string.adware_detection_type;
            case "banker":
                return R.string.banker_detection_type;
            case "pua":
                return R.string.pua_detection_type;
            case "malicious":
                return R.string.malicious_detection_type;
            case "coinminer":
                return R.string.coinminer_detection_type;
            case "hidden":
                return R.string.hidden_detection_type;
            default:
                return R.string.malware_detection_type;
        }
    }

    public final boolean isPreviousWeek() {
        return previousWeek;
    }

    public final List<GraphDay> getGraphDays() {
        return graphDays;
    }

    public final int getWeekDetectedCount() {
        return detectedCount;
    }

    public final double getSecondaryChange() {
        return secondaryChange;
    }

    public final boolean isSecondaryIncreased() {
        return secondaryIncreased;
    }

    public final double getDetectedChange() {
        return detectedChange;
    }

    public final boolean isDetectedIncreased() {
        return detectedIncreased;
    }

    @Override
    public int getDetectedCount() {
        return detectedCount;
    }

    /**
     * ReportCounts' clean count is answered with the report's total count, and the blocked count
     * below with the secondary count.
     */
    @Override
    public int getCleanCount() {
        return totalCount;
    }

    @Override
    public int getBlockedCount() {
        return secondaryCount;
    }
}
