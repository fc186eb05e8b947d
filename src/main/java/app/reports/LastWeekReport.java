/*
 * Represents the last-week report card: the scan report plus a start and end time, and an enabled
 * flag that can be changed later. formatRange turns the time span into localised text or an empty
 * string, and isCardShared combines a build flag, a security feature and the referral state. The
 * masked constructor fills in defaults and then delegates to the full constructor.
 */
package app.reports;

import android.content.Context;
import android.text.format.DateUtils;

import app.ServiceLocator;
import app.report.ScanReport;
import com.lantavia.security.AppConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LastWeekReport extends ReportItem {
    private final long endTime;
    private boolean isEnabled;
    private final long startTime;

    // Takes start, end and enabled from previousReport where the mask bit is set
    public LastWeekReport(ScanReport lastWeekReport, ScanReport previousReport, long startTime, long endTime, boolean isEnabled, int mask, DefaultConstructorMarker marker) {
        // Bit 4 takes the start time, bit 8 the end time and bit 16 the enabled flag; a null
        // previousReport gives 0 for times and false for enabled. With mask 4 and no previous
        // report the start time is 0, so formatRange returns an empty string.
        this(lastWeekReport, previousReport, (mask & 4) != 0 ? previousReport != null ? previousReport.getStartTime() : 0 : startTime, (mask & 8) != 0 ? previousReport != null ? previousReport.getEndTime() : 0 : endTime, (mask & 16) != 0 ? previousReport != null : isEnabled);
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final void setEnabled(boolean z) {
        this.isEnabled = z;
    }

    public final String formatRange(Context ctx) {
        String str;
        long from = this.startTime;
        long till = this.endTime;
        // A range is formatted only when 1 <= start < end; a zero start or an end not after the
        // start gives an empty string.
        if (1 > from || from >= till) {
            str = "";
        } else {
            str = DateUtils.formatDateRange(ctx, from, till, 65544);
        }
        return str;
    }

    /**
     * True only when the build has sharing on, the security manager lacks the "CARD_SHARE" feature
     * and the referral repository is not active.
     */
    public final boolean isCardShared() {
        return AppConfig.hasShare && !ServiceLocator.getSecurityManager().hasFeature("CARD_SHARE") && !ServiceLocator.getReferralRepository().isActive();
    }

    public LastWeekReport(ScanReport lastWeekReport, ScanReport previousReport, long startTime, long endTime, boolean isEnabled) {
        super(lastWeekReport);
        this.startTime = startTime;
        this.endTime = endTime;
        this.isEnabled = isEnabled;
    }
}
