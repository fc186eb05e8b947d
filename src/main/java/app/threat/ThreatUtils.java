/*
 * Static helpers for threat handling: they map a detection label to a category by keyword, combine
 * and rank detection type flags, describe how long ago the last scan ran as a localized string,
 * and start, cancel or toggle scanning through the scheduler, command launcher and settings store.
 * The category map is fixed at class load and shared read-only by classify and getCategoryNames.
 */
package app.threat;

import android.content.Context;
import android.text.format.DateUtils;

import util.ActivityLauncher;
import app.engine.SettingsStore;
import app.scan.PackageData;
import time.Clock;
import util.WorkScheduler;
import com.ssd.android.vipre.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ThreatUtils {

    /**
     * Map in which category is the key and words which are associated to that category are the values
     */
    public static final Map<String, List<String>> categories;
    static {
        // LinkedHashMap keeps insertion order, which is the order classify tests categories, so an
        // earlier entry wins when a label holds keywords from several.
        Map<String, List<String>> m = new LinkedHashMap<>();
        // "untrusted" goes in first, so it is checked first; the later put keeps this position
        m.put("untrusted", Collections.singletonList("testkey"));
        m.put("pua", Collections.singletonList("riskware"));
        m.put("monitor", Collections.singletonList("monitor"));
        m.put("adware", Collections.singletonList("adware"));
        m.put("untrusted", Collections.singletonList("testkey"));
        m.put("hidden", Collections.singletonList("hiddenapp"));
        m.put("coinminer", Collections.singletonList("coinminer"));
        m.put("banker", Arrays.asList("banker", "marcher"));
        m.put("obfuscated", Arrays.asList("obfus", "packmal"));
        m.put("ransomware", Arrays.asList("slocker", "torec", "ransom", "koler"));
        // Keep "malicious" last as a fallback
        m.put("malicious", Collections.<String>emptyList());
        // The wrapper makes the map read-only, for callers and for the key set getCategoryNames
        // returns.
        categories = Collections.unmodifiableMap(m);
    }

    public static void cancelScan(Context context) {
        // Cancels every piece of work the scheduler holds under this tag.
        WorkScheduler.getInstance(context).cancelAllByTag("scan_background_worker_tag");
    }

    public static void startScan(Context context) {
        ActivityLauncher.sendCommand(1200, context);
    }

    public static void setRealTimeEnabled(Context context, boolean enable) {
        // The setting is saved first, so it already reads as enabled or disabled when the command
        // is sent or real-time is stopped.
        SettingsStore.getSettings(context).setRealTimeEnabled(enable);
        if (enable)
            ActivityLauncher.sendCommand(1202, context);
        else
            SettingsStore.getInstance().stopRealTime(context);
    }

    public static String timeSinceLastScan(Context context) {
        long lastScanTimestamp =  SettingsStore.getScanStats(context).getLastScanTime();
        long now = Clock.currentTimeMillis();
        // Exactly one band below assigns the text: a diff of 90 minutes is 1.5 hours, which rounds
        // to 2 and picks last_scan_hours with 2.
        long diff = now - lastScanTimestamp;
        String timeSinceString = null;

        if (lastScanTimestamp == 0 || now <= lastScanTimestamp) {
            // no scan yet, or the clock is behind the last scan
            return context.getString(R.string.last_scan_never);
        }

        // last scan was less than an hour ago
        if (diff < DateUtils.HOUR_IN_MILLIS) {
            // Rounds to the nearest minute, so anything under 1.5 minutes, even a few seconds,
            // gives 0 or 1 and the one-minute text.
            int diffInMinutes =  Math.round((float) diff/DateUtils.MINUTE_IN_MILLIS);
            if (diffInMinutes <= 1) {
                timeSinceString = context.getString(R.string.last_scan_one_minute);
            } else {
                timeSinceString = context.getString(R.string.last_scan_minutes, diffInMinutes);
            }
        }
        // last scan was less than an day ago
        if (diff >= DateUtils.HOUR_IN_MILLIS && diff < DateUtils.DAY_IN_MILLIS) {
            // Under 1.5 hours shows the one-hour text; beyond that the rounded count is used, so
            // 23.6 hours reads as 24 hours.
            int diffInHours = Math.round((float) diff/DateUtils.HOUR_IN_MILLIS);
            if (diffInHours <= 1) {
                timeSinceString = context.getString(R.string.last_scan_one_hour);
            } else {
                timeSinceString = context.getString(R.string.last_scan_hours, diffInHours);
            }
        }

        // last scan was less than an week ago
        if (diff >= DateUtils.DAY_IN_MILLIS && diff < DateUtils.WEEK_IN_MILLIS) {
            int diffInDays = Math.round((float) diff/DateUtils.DAY_IN_MILLIS);
            if (diffInDays <= 1) {
                timeSinceString = context.getString(R.string.last_scan_one_day);
            } else {
                timeSinceString = context.getString(R.string.last_scan_days, diffInDays);
            }
        }
        // last scan was less than an 4 weeks ago
        if (diff >= DateUtils.WEEK_IN_MILLIS && diff < DateUtils.WEEK_IN_MILLIS * 4) {
            // 3.6 weeks rounds to 4, so the weekly text can show 4 just below the monthly band.
            int diffInWeeks = Math.round((float) diff/DateUtils.WEEK_IN_MILLIS);
            if (diffInWeeks <= 1) {
                timeSinceString = context.getString(R.string.last_scan_one_week);
            } else {
                timeSinceString = context.getString(R.string.last_scan_weeks, diffInWeeks);
            }
        }
        // last scan was more than 4 weeks ago
        if (diff >= DateUtils.WEEK_IN_MILLIS * 4) {
            // The count here is in four-week units: 10 weeks is 2.5 units, Math.round gives 3, and
            // last_scan_months gets 3.
            int diffInWeeks = Math.round((float) diff/(DateUtils.WEEK_IN_MILLIS * 4));
            if (diffInWeeks <= 1) {
                timeSinceString = context.getString(R.string.last_scan_one_month);
            } else {
                timeSinceString = context.getString(R.string.last_scan_months, diffInWeeks);
            }
        }

        return timeSinceString;
    }

    /**
     * ORs together each of the types 1, 2, 4 and 8 that appears, ignoring other type values; e.g.
     * types 2, 1, 2 and 5 give 3.
     */
    public static int computeFlags(List<PackageData> packageData) {
        int detectionFlag = 0;
        // each flag is added once, from the first package that carries it
        boolean seenFlag1 = false,
                seenFlag2 = false,
                seenFlag4 = false,
                seenFlag8 = false;
        for (PackageData data : packageData) {
            // An entry with no name, package name or path is skipped even when its type matches.
            if (data.name == null && !(data.packageName != null || data.path != null)) continue;
            // The branches test for equality only, so a repeated type falls through all of them
            // and adds nothing.
            if (!seenFlag1 && data.type == 1) {
                detectionFlag = detectionFlag | 1;
                seenFlag1 = true;
            } else if (!seenFlag8 && data.type == 8) {
                detectionFlag = detectionFlag | 8;
                seenFlag8 = true;
            } else if (!seenFlag2 && data.type == 2) {
                detectionFlag = detectionFlag | 2;
                seenFlag2 = true;
            } else if (!seenFlag4 && data.type == 4) {
                detectionFlag = detectionFlag | 4;
                seenFlag4 = true;
            }
        }

        return detectionFlag;
    }

    /**
     * Get a collection containing all possible categories
     *
     * @return Collection containing all categories
     */
    public static Collection<String> getCategoryNames() {
        // Returns the read-only key view in map order, ending with "malicious".
        return categories.keySet();
    }

    /**
     * Picks one flag by fixed precedence 1, then 8, then 2, then 4: 6 gives 2 and 12 gives 8. With
     * none of these bits set the input comes back unchanged, e.g. 16 or 0.
     */
    public static int getPriority(int detection) {
        if ((detection & 1) != 0)
            return 1;
        if ((detection & 8) != 0)
            return 8;
        if ((detection & 2) != 0)
            return 2;
        if ((detection & 4) != 0)
            return 4;
        return detection;
    }

    public static String classify(String label) {
        // A fixed English locale makes the lowercasing the same on every device; a null label
        // throws NullPointerException here.
        label = label.toLowerCase(Locale.ENGLISH);

        for (Map.Entry<String, List<String>> ent : categories.entrySet()) {
            for (String s : ent.getValue()) {
                // Substring match: "Android.Riskware.TestKey" holds both "riskware" and "testkey"
                // and returns "untrusted", because that entry is tested before "pua".
                if (label.contains(s)) {
                    return ent.getKey();
                }
            }

        }

        // "malicious" has no keywords, so the loop never returns it; this line is reached only
        // when nothing matched.
        return "malicious";
    }

    static public String getFileName(String path) {
        String name = "";
        // Takes the text after the last slash: "/sdcard/a.apk" gives "a.apk", while "a.apk" with
        // no slash and "dir/" both give an empty string.
        int pos = path.lastIndexOf("/");
        if (-1 != pos) {
            name = path.substring(pos + 1);
        }

        return name;
    }

}
