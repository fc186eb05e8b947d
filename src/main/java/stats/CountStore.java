package stats;

import android.content.Context;

import app.ServiceLocator;

import kotlin.Pair;

/**
 * Rebuilds the usage counters from the recorded activity events: (detections, on-demand scans).
 * Detections are package detections (type 2) plus behavioural detections (type 3); scans are
 * type 1. It queries the database, so it must not run on the main thread.
 */
public final class CountStore {

    private CountStore() {
    }

    public static Pair<Integer, Integer> countEvents(Context context) {
        int detections = ServiceLocator.getThreatsActivityRepository().countByType(2)
                + ServiceLocator.getThreatsActivityRepository().countByType(3);
        int scans = ServiceLocator.getThreatsActivityRepository().countByType(1);
        return new Pair<>(detections, scans);
    }
}
