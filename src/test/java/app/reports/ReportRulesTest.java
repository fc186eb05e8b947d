package app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import app.ServiceLocator;
import notifications.NotificationSettings;
import app.report.ReportDay;
import app.report.ReportStore;
import app.report.ScanReport;
import com.lantavia.security.AppTestRunner;
import com.lantavia.security.reports.ReportsRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The report's week boundaries and how scans and URLs are counted. */
@RunWith(AppTestRunner.class)
public class ReportRulesTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private SharedPreferences prefs;
    private ReportsRepository reports;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("reports", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        reports = ServiceLocator.getReports();
    }

    @Test
    public void weeksRunMondayToMondayAndTheWeekBeforeNeedsAnEarlierInstall() {
        reports.getStore().setInstallTime(System.currentTimeMillis() - 30 * DAY);
        reports.load();
        long start = reports.getLastWeekReport().getStartTime();
        assertEquals(1, new DateTime(start, DateTimeZone.UTC).getDayOfWeek());
        assertEquals(7 * DAY, reports.getLastWeekReport().getEndTime() - start);

        // clean,malware counts: the last day of the week before, this week's first day, two weeks back
        prefs.edit().putString(ReportStore.keys.malwareKey(start - DAY), "5,3")
                .putString(ReportStore.keys.malwareKey(start), "0,2")
                .putString(ReportStore.keys.malwareKey(start - 8 * DAY), "0,9").commit();
        reports.load();
        ScanReport week = reports.getLastWeekReport();
        ScanReport before = reports.getPreviousWeekReport();
        assertEquals(2, week.getDetectedCount());
        assertEquals(3, before.getDetectedCount());
        assertEquals(8, before.getTotalCount());
        assertEquals(3, week.getPreviousDetectedCount());
        // the totals carry the week before's threats
        assertEquals(3, week.getPreviousCount());
        assertEquals(5, week.getCurrentCount());

        reports.getStore().setInstallTime(start + 1);
        reports.load();
        assertNull(reports.getPreviousWeekReport());
    }

    @Test
    public void scansCountCleanFilesAndThreatsByTypeAndUrlsByTheirFirstCategory() {
        Map<String, Integer> types = new HashMap<>();
        types.put("adware", 1);
        types.put("trojan", 1);
        reports.recordScan(10, 2, types);
        reports.recordScan(3, 0, new HashMap<>());
        reports.recordUrlScan(Arrays.asList(1));
        reports.recordUrlScan(Arrays.asList(5, 4));
        reports.recordUrlScan(Arrays.asList(2));

        ReportStore store = reports.getStore();
        long today = ReportDay.INSTANCE.getToday().getMillis();
        // clean, malware (a type without its own column), ..., adware
        assertEquals("11,1,0,0,0,1,0,0,0,0,0", store.getMalwareStats(today));
        // ids 1 (clean), 3, 4, 5 (phishing), ...: a category without a column counts as clean
        assertEquals("2,0,0,1,0,0,0", store.getWebSecStats(today));

        store.setEndTime(today + DAY);
        ScanReport week = store.buildReport(null);
        assertEquals(2, week.getDetectedCount());
        assertEquals(11, week.getSecondaryCount());
        assertEquals(1, week.getInfectedCount());
        assertEquals(2, week.getCleanCount());
    }

    @Test
    public void theAppLocksUnlockAttemptsCountSuccessesAndFailuresAndAResetNeither() {
        NotificationSettings.updateUnlockState(1);
        NotificationSettings.updateUnlockState(0);
        NotificationSettings.updateUnlockState(1);
        NotificationSettings.reset();

        reports.load();
        assertEquals(2, reports.getLastWeekReport().getAppLockScannedCount());
        assertEquals(1, reports.getLastWeekReport().getAppLockInfectedCount());
    }
}
