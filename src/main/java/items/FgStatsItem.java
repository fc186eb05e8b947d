package items;

import org.json.JSONException;
import org.json.JSONObject;

import stats.foreground.FgStatsDatabase;

/**
 * Foreground-time counters of one package for the current stats period: how often it came to the
 * foreground (fg_cnt), how often from a launch (cnt_n), its longest and total foreground time in
 * seconds (fg_max, fg_sum). Times are wall-clock, matching the stats periods.
 */
public class FgStatsItem {
    private final String pkn;
    private int fgCnt;
    private int cntN;
    private long fgMaxMillis;
    private long fgSumMillis;
    private long startTime = 0;
    private boolean running = false;
    private boolean dirty = false;

    private FgStatsItem(String pkn) {
        this.pkn = pkn;
    }

    public static FgStatsItem create(String name) {
        return new FgStatsItem(name);
    }

    /**
     * Restores the counters stored for a package; the item counts as saved.
     */
    public static FgStatsItem fromRow(FgStatsDatabase.FgStatsRow row) {
        FgStatsItem item = new FgStatsItem(row.getPkn());
        item.fgCnt = row.getFgCnt();
        item.fgMaxMillis = row.getFgMax() * 1000L;
        item.fgSumMillis = row.getFgSum() * 1000L;
        item.cntN = row.getCntN();
        return item;
    }

    public String getName() {
        return pkn;
    }

    public String getPkn() {
        return pkn;
    }

    public synchronized int getFgCnt() {
        return fgCnt;
    }

    public synchronized int getFgMax() {
        return (int) (fgMaxMillis / 1000);
    }

    public synchronized int getFgSum() {
        return (int) (fgSumMillis / 1000);
    }

    public synchronized int getCntN() {
        return cntN;
    }

    /**
     * Adds a foreground time in milliseconds, as one session.
     */
    public synchronized void addTime(long runtime) {
        if (runtime <= 0) {
            return;
        }
        fgSumMillis += runtime;
        fgMaxMillis = Math.max(fgMaxMillis, runtime);
        dirty = true;
    }

    /**
     * Starts a foreground session; a running one keeps its start time.
     */
    public synchronized void start(boolean fromLaunch) {
        if (running) {
            return;
        }
        running = true;
        startTime = System.currentTimeMillis();
        fgCnt++;
        if (fromLaunch) {
            cntN++;
        }
        dirty = true;
    }

    /**
     * Ends the running session and adds its time.
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        addTime(System.currentTimeMillis() - startTime);
    }

    /**
     * Ends the running session at the end of the period (expiration) and returns the time it has
     * run since the start of the new period (nextUpdate), to be carried into that period; 0 when
     * no session is running.
     */
    public synchronized long split(long expiration, long currentTime, long nextUpdate) {
        if (!running) {
            return 0;
        }
        running = false;
        if (expiration > startTime) {
            addTime(expiration - startTime);
        }
        long carryStart = Math.max(nextUpdate, startTime);
        return currentTime > carryStart ? currentTime - carryStart : 0;
    }

    /**
     * True while the item holds counts that were not yet saved.
     */
    public synchronized boolean isExpired() {
        return dirty;
    }

    public synchronized void markSaved() {
        dirty = false;
    }

    public synchronized JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("pkn", pkn)
                .put("fg_cnt", fgCnt)
                .put("fg_max", getFgMax())
                .put("fg_sum", getFgSum())
                .put("cnt_n", cntN);
    }
}
