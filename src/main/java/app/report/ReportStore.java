/*
 * Builds a weekly ScanReport from values kept in one SharedPreferences instance, and provides the
 * getters and setters that fill those values. Per-day malware and web-security counts are stored
 * as comma-separated strings, under keys that the nested Keys helper makes from a day's millis.
 * Network, app-lock and account-breach figures sit under fixed keys. buildReport reads the stored
 * end time or works out the next Monday, walks the seven days before it, and carries lifetime
 * totals over from the previous report. The setters must run before buildReport for their values
 * to appear, and clear wipes the whole backing preferences.
 */
package app.report;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ServiceLocator;

import com.bd.android.shared.AppLog;
import com.lantavia.security.applock.AppLockHelper;
import com.google.gson.Gson;

import account.privacy.LeakRecord;
import app.breach.BreachAccount;
import app.reports.DetectionTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

public class ReportStore {

    /**
     * Backing store for every value this class reads or writes; the setters write through apply,
     * which queues the write asynchronously instead of committing it before returning.
     */
    private final SharedPreferences prefs;

    public ReportStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * lastReport may be null; when present it supplies the lifetime totals, the fallback
     * problem-day counts and the earlier protected-app list used to find newly protected apps.
     */
    public ScanReport buildReport(ScanReport lastReport) {
        DateTimeZone zone = DateTimeZone.UTC;
        DateTime endDate = null;
        // A stored end time of 0 reads back as null, so a missing or zeroed value falls through to
        // defaultEndDate.
        Long endDateRawMillis = getEndTime();
        if (endDateRawMillis != null) {
            long millis = endDateRawMillis.longValue();
            endDate = new DateTime(millis, zone);
        }
        if (endDate == null) {
            endDate = defaultEndDate();
        }

                /* Malware Report */
        final long to = endDate.getMillis();
        // from is midnight seven days before the end date; with an end of Monday 00:00, from is
        // the previous Monday 00:00 and to is this Monday 00:00.
        final long from = endDate.minusDays(7).withTimeAtStartOfDay().getMillis();

        final List<Long> daysStartList = new ArrayList<>();
        // Counting down from 7 to 1 puts the day starts in chronological order, oldest first, and
        // leaves out the end date's own day.
        Iterator<Integer> it = RangesKt.downTo(7, 1).iterator();
        while (it.hasNext()) {
            daysStartList.add(endDate.minusDays(it.next()).withTimeAtStartOfDay().getMillis());
        }

        int malwareProblemDays = -1;
        // Column holding the clean count in each day's string; that column never marks a problem
        // day. If "clean" is not among the names, indexOf gives -1 and every column counts.
        int cleanIndex = DetectionTypes.getDetectionNames().indexOf("clean");
        List<List<Integer>> malwareReportCount = new ArrayList<>();

        int i = 0;
        for (Long day : daysStartList) {
            String stats = getMalwareStats(day);
            List<Integer> dayStats;

            if (stats != null) {
                // Each stored value is a comma-separated list of integers, one per detection type
                // in getDetectionNames order; a non-numeric item makes parseInt throw
                // NumberFormatException, which ends the whole build.
                List<String> statStrings = StringsKt.split(stats, new String[]{","}, false, 0);
                dayStats = new ArrayList<>();
                int j = 0;
                for (String item : statStrings) {
                    int count = Integer.parseInt(item);
                    // i=0 is the oldest day and gives daysAgo 7; i=6 is the day before the end and
                    // gives daysAgo 1, so later hits overwrite earlier ones.
                    int daysAgo = 7 - i;
                    // remember the most recent day with a non-clean detection
                    if (malwareProblemDays != daysAgo && j != cleanIndex && count > 0) {
                        malwareProblemDays = daysAgo;
                    }
                    dayStats.add(count);
                    j++;
                }
            } else {
                // A day with no stored string adds a row of zeros sized to the number of detection
                // names, so every row has the same length.
                dayStats = keys.weekZeroCounts();
            }

            malwareReportCount.add(dayStats);
            i++;
        }
        // With no detection this week, the previous report's count is extended by the seven days
        // just covered, so 3 becomes 10. Without a previous report it falls back to whole days
        // since install, or 0 when no install time is stored.
        if (malwareProblemDays < 0) {
            if (lastReport != null) {
                malwareProblemDays = lastReport.getMalwareProblemDays() + 7;
            } else {
                malwareProblemDays = daysSinceInstall(to);
            }
        }

                /* Safe Web Report */
        int websecProblemDays = -1;

        List<List<Integer>> websecReportCount = new ArrayList<>();
        i = 0;
        // Web-security columns follow detection id order; the column holding id 1 is the one
        // skipped when looking for problem days.
        int cleanWebCategory = DetectionTypes.getDetectionIds().indexOf(1);
        for (Long day : daysStartList) {
            String stats = getWebSecStats(day);
            List<Integer> dayStats;
            if (stats != null) {
                List<String> statStrings = StringsKt.split(stats, new String[]{","}, false, 0);
                dayStats = new ArrayList<>();
                int j = 0;
                for (String item : statStrings) {
                    int count = Integer.parseInt(item);
                    int daysAgo = 7 - i;
                    if (websecProblemDays != daysAgo && j != cleanWebCategory && count > 0) {
                        websecProblemDays = daysAgo;
                    }
                    dayStats.add(count);
                    j++;
                }
            } else {
                // This zero row is sized by the number of detection ids, matching the web-security
                // column layout rather than the malware one.
                dayStats = keys.dayZeroCounts();
            }
            websecReportCount.add(dayStats);
            i++;
        }
        if (websecProblemDays < 0) {
            if (lastReport != null) {
                websecProblemDays = lastReport.getWebSecProblemDays() + 7;
            } else {
                websecProblemDays = daysSinceInstall(to);
            }
        }

                /* Breach Report */
        Gson gson = new Gson();

        int newAccounts = getNewAccounts();
        int solvedBreaches = getSolvedBreaches();
        int totalScans = getTotalScans();
        int newBreaches = 0;
        String newBreachesString = getNewBreaches();
        if (newBreachesString != null) {
            // Only the size of the stored JSON list of leak records is used.
            List<LeakRecord> l = gson.fromJson(newBreachesString, new ScanItemListTypeToken().getType());
            newBreaches = l.size();
        }

        int familyNewAccounts = 0;
        // Family accounts are read from the app-wide preferences, not from this store; a null or
        // empty string leaves the count at 0.
        String familyNewAccountsString = ServiceLocator.getPreferences().getBreachAccountsJson();
        if (!TextUtils.isEmpty(familyNewAccountsString)) {
            List<BreachAccount> l = gson.fromJson(familyNewAccountsString, new AccountListTypeToken().getType());
            familyNewAccounts = 0;
            for (BreachAccount account : l) {
                if (account.isNew()) {
                    familyNewAccounts++;
                }
            }
        }

                /* Network report */
        int networks = 0;
        int unsecuredNetworks = 0;
        // A set that was never stored reads as null and counts as zero networks.
        Set<String> networksSet = getNetworks();
        if (networksSet != null) {
            networks = networksSet.size();
        }
        Set<String> unsecuredNetworksSet = getUnsecuredNetworks();
        if (unsecuredNetworksSet != null) {
            unsecuredNetworks = unsecuredNetworksSet.size();
        }

                /* App Lock Report */
        int failedUnlock = getFailedUnlocks();
        int successfulUnlock = getSuccessfulUnlocks();

        List<String> protectedApps = AppLockHelper.INSTANCE.getEnabledPackages();
        List<String> newApps = Collections.emptyList();
        // Without a previous report, newApps stays an immutable empty list, so the first report
        // lists no app as newly protected.
        List<String> oldApps = lastReport != null ? lastReport.getProtectedApps() : null;
        if (oldApps != null) {
            newApps = new ArrayList<>();
            for (String app : protectedApps) {
                if (!oldApps.contains(app)) {
                    newApps.add(app);
                }
            }
        }

        // Lifetime malware and web-security totals are copied unchanged from the previous report,
        // or are 0 without one; this method never adds to them.
        return new ScanReport(
                from,
                to,
                malwareReportCount,
                malwareProblemDays,
                lastReport != null ? lastReport.getMalwareTotalScans() : 0,
                lastReport != null ? lastReport.getMalwareTotalDetections() : 0,
                lastReport != null ? lastReport.getMalwareTotalResolved() : 0,
                lastReport != null ? lastReport.getMalwareTotalIgnored() : 0,
                websecReportCount,
                websecProblemDays,
                lastReport != null ? lastReport.getWebSecTotalScans() : 0,
                lastReport != null ? lastReport.getWebSecTotalDetections() : 0,
                lastReport != null ? lastReport.getWebSecTotalResolved() : 0,
                lastReport != null ? lastReport.getWebSecTotalIgnored() : 0,
                newAccounts,
                familyNewAccounts,
                newBreaches,
                solvedBreaches,
                totalScans,
                networks,
                unsecuredNetworks,
                successfulUnlock,
                failedUnlock,
                newApps,
                protectedApps
        );
    }

    /**
     * Used when no end time is stored; in Joda day-of-week 1 is Monday, so the generated week
     * always ends at a Monday's start of day.
     */
    private DateTime defaultEndDate() {
        DateTime today = ReportDay.INSTANCE.getToday();
        // On a Wednesday, plusDays(7) reaches next Wednesday and withDayOfWeek(1) moves back to
        // that week's Monday, which is the coming Monday; on a Monday, today itself is kept.
        DateTime endDate = today.getDayOfWeek() != 1 ? today.plusDays(7).withDayOfWeek(1) : today;
        DateTime dt = endDate.withTimeAtStartOfDay();
        String msg = "generated end date instead of using from prefs: " + dt;
        AppLog.w("Reports", msg);
        return dt;
    }

    /**
     * Zero marks the value as unset, so a stored 0 comes back as null.
     */
    public Long getInstallTime() {
        long installTimeMillis = prefs.getLong("report.install_time", 0L);
        if (installTimeMillis == 0L) {
            return null;
        }
        return Long.valueOf(installTimeMillis);
    }

    public void setInstallTime(long timestamp) {
        prefs.edit().putLong("report.install_time", timestamp).apply();
    }

    public Long getEndTime() {
        long endTimeMillis = prefs.getLong("report.end_time", 0L);
        if (endTimeMillis == 0L) {
            return null;
        }
        return Long.valueOf(endTimeMillis);
    }

    public void setEndTime(long endTime) {
        prefs.edit().putLong("report.end_time", endTime).apply();
    }

    /**
     * Returns whole days between the install time and to, truncated toward zero, so 10.5 days
     * gives 10; returns 0 when no install time is stored.
     */
    protected final int daysSinceInstall(long to) {
        Long tmp = getInstallTime();
        int daysDiff = 0;
        if (tmp != null) {
            long installTime = tmp.longValue();
            daysDiff = (int) TimeUnit.MILLISECONDS.toDays(to - installTime);
        }
        return daysDiff;
    }

    public void setUnsecuredNetworks(Set<String> unsecured) {
        prefs.edit().putStringSet("report.unsecured_networks", unsecured).apply();
    }

    public Set<String> getUnsecuredNetworks() {
        return prefs.getStringSet("report.unsecured_networks", null);
    }

    public void setNetworks(Set<String> networks) {
        prefs.edit().putStringSet("report.networks", networks).apply();
    }

    public Set<String> getNetworks() {
        return prefs.getStringSet("report.networks", null);
    }

    public void setSuccessfulUnlocks(int times) {
        prefs.edit().putInt("report.applock_successful_unlock", times).apply();
    }

    public int getSuccessfulUnlocks() {
        return prefs.getInt("report.applock_successful_unlock", 0);
    }

    public void setFailedUnlocks(int times) {
        prefs.edit().putInt("report.applock_failed_unlock", times).apply();
    }

    public int getFailedUnlocks() {
        return prefs.getInt("report.applock_failed_unlock", 0);
    }

    /**
     * The key uses ReportDay's today millis, while buildReport looks each day up by its
     * start-of-day millis, so a stored string is found only when those two values are equal.
     */
    public void setMalwareStats(String malwareStats) {
        prefs.edit().putString(keys.malwareKey(ReportDay.INSTANCE.getToday().getMillis()), malwareStats).apply();
    }

    public String getMalwareStats(long period) {
        return prefs.getString(keys.malwareKey(period), null);
    }

    // Uses today's key when bit 0 of mask is set.
    public static String getMalwareStatsDefault(ReportStore store, long period, int mask, Object superMarker) {
        // Static form of getMalwareStats with default-argument handling; a non-null superMarker is
        // rejected with UnsupportedOperationException.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMalwareStats");
        } else {
            if ((mask & 1) != 0) {
                period = ReportDay.INSTANCE.getToday().getMillis();
            }

            return store.getMalwareStats(period);
        }
    }

    /**
     * Same keying rule as setMalwareStats, under the websec prefix.
     */
    public void setWebSecStats(String websecStats) {
        prefs.edit().putString(keys.websecKey(ReportDay.INSTANCE.getToday().getMillis()), websecStats).apply();
    }

    public String getWebSecStats(long period) {
        return prefs.getString(keys.websecKey(period), null);
    }

    // Uses today's key when bit 0 of mask is set.
    public static String getWebSecStatsDefault(ReportStore store, long period, int mask, Object superMarker) {
        // Static form of getWebSecStats; a non-null superMarker is rejected the same way as in
        // getMalwareStatsDefault.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWebSecStats");
        } else {
            if ((mask & 1) != 0) {
                period = ReportDay.INSTANCE.getToday().getMillis();
            }

            return store.getWebSecStats(period);
        }
    }

    /**
     * buildReport parses this string as a JSON list of leak records and counts its entries.
     */
    public void setNewBreaches(String report) {
        prefs.edit().putString("report.accounts.new_breaches", report).apply();
    }

    public String getNewBreaches() {
        return prefs.getString("report.accounts.new_breaches", null);
    }

    public int getNewAccounts() {
        return prefs.getInt("report.accounts.new_accounts", 0);
    }

    public final void setNewAccounts(int count) {
        prefs.edit().putInt("report.accounts.new_accounts", count).apply();
    }

    public int getSolvedBreaches() {
        return prefs.getInt("report.accounts.solved_breaches", 0);
    }

    public final void setSolvedBreaches(int count) {
        prefs.edit().putInt("report.accounts.solved_breaches", count).apply();
    }

    public int getTotalScans() {
        return prefs.getInt("report.accounts.total_scans", 0);
    }

    public final void setTotalScans(int count) {
        prefs.edit().putInt("report.accounts.total_scans", count).apply();
    }

    /**
     * Removes every entry in the backing preferences, so afterwards install and end time read as
     * null and buildReport falls back to defaultEndDate.
     */
    public final void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Builds the per-day preference keys and the zero rows that buildReport uses for days without
     * data; it is reached through the shared static keys instance.
     */
    public static final class Keys {

        private Keys() {
        }

        /**
         * The key is the prefix plus the raw millis, so period 86400000 gives
         * "report.malware.86400000", and two different millis values within one day map to
         * different keys.
         */
        public final String malwareKey(long period) {
            return "report.malware." + period;
        }

        private final String websecKey(long period) {
            return "report.websec." + period;
        }

        /**
         * Day offsets 1 through 7, matching the seven days that buildReport covers.
         */
        public final List<Integer> getDayNumbers() {
            return Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        }

        /**
         * Returns a new mutable list of zeros with one entry per detection name; the loop only
         * needs the count of names.
         */
        private final List<Integer> weekZeroCounts() {
            List DetectionNames = DetectionTypes.getDetectionNames();
            Collection<Integer> zeroCounts = new ArrayList(DetectionNames.size());
            Iterator namesIterator = DetectionNames.iterator();

            while (namesIterator.hasNext()) {
                String detectionType = (String) namesIterator.next();
                zeroCounts.add(0);
            }

            return (List) zeroCounts;
        }

        /**
         * Works like weekZeroCounts but is sized by the detection id list.
         */
        private final List<Integer> dayZeroCounts() {
            List DetectionIds = DetectionTypes.getDetectionIds();
            Collection<Integer> zeroCounts = new ArrayList(DetectionIds.size());
            Iterator idsIterator = DetectionIds.iterator();

            while (idsIterator.hasNext()) {
                int websecId = ((Number) idsIterator.next()).intValue();
                zeroCounts.add(0);
            }

            return (List) zeroCounts;
        }
    }

    /**
     * Single shared helper; Keys holds no state.
     */
    public static final Keys keys = new Keys();
}
