package activitytracking;

import com.lantavia.security.antimalware.activityThreatsTracking.db.ThreatsActivityTrackingDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import records.UsageEvent;

/**
 * Records protection activity in the activity tracking database. insert writes on the calling
 * thread, which must not be the main thread; insertAsync writes on a background thread.
 */
public final class EventRecorder {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final ThreatsActivityTrackingDao dao;

    public EventRecorder(ThreatsActivityTrackingDao dao) {
        this.dao = dao;
    }

    public void insert(UsageEvent event) {
        dao.insert(event);
    }

    /** Number of stored records of the type; blocks, so not for the main thread. */
    public int countByType(int type) {
        return dao.countByType(type);
    }

    public void insertAsync(final UsageEvent event) {
        executor.execute(() -> dao.insert(event));
    }
}
