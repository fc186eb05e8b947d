/*
 * Holds a set of integer state codes read from a JSON array and decides which event types pass by
 * checking each type's code against that set. A set holding only 0 lets every type through. A set
 * with no codes lets none through. A hash of the sorted codes is built on first request and then
 * cached.
 */
package app.cyvaro;

import app.telemetry.LmbEventType;

import app.util.UrlExtractor;

import error.reporting.ExceptionReporter;

import logging.Log2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivationState {
    private static final String TAG = Log2.getTag(ActivationState.class);
    /**
     * Duplicate codes collapse, so the array [3,3,5] stores {3,5}.
     */
    final private HashSet<Integer> states = new HashSet<>();
    /**
     * True only when the set is exactly {0}. A set such as {0,4} does not match everything and is
     * checked code by code.
     */
    final private boolean matchesAll;
    /**
     * Null until getHash first runs. The set is filled only in the constructor, so the cached
     * value never goes stale.
     */
    private Long cachedHash;

    private ActivationState(JSONArray json) {
        int count = json.length();

        for (int i = 0; i < count; ++i) {
            try {
                int state = json.getInt(i);
                states.add(state);
            } catch (JSONException e) {
                // An element that isn't an integer is reported and skipped, so the rest of the
                // array still loads.
                ExceptionReporter.report(e);
            }
        }
        // Must run after the loop because it reads the finished set.
        matchesAll = states.size() == 1 && states.contains(0);
    }

    private long computeHash() {
        List<Integer> statesList = new ArrayList<>(this.states);
        // Sorting makes the hash independent of HashSet order, so {5,3} and {3,5} both give the
        // string "3,5".
        Collections.sort(statesList);

        switch (statesList.size()) {
            case 0:
                // An empty set gives 0 without calling the checksum.
                return 0;
            default:
                StringBuilder bld = new StringBuilder();
                int total = statesList.size();
                // Joins codes with commas and no trailing comma: {2,7,11} becomes "2,7,11".
                for (int i = 0; i < total; ++i) {
                    Integer state = statesList.get(i);
                    bld.append(state.toString());
                    if (i + 1 != total) {
                        bld.append(",");
                    }
                }
                String val = bld.toString();
                return UrlExtractor.checksum(val);
        }
    }

    public static ActivationState fromJson(JSONArray json) {
        // A null array throws NullPointerException here instead of inside the constructor.
        Objects.requireNonNull(json);
        return new ActivationState(json);
    }

    public static ActivationState fromJsonString(String jsonStr) {
        if (jsonStr == null) {
            // A missing stored value gives an empty state rather than an error.
            return ActivationState.empty();
        }
        try {
            JSONArray stateCodesArray = new JSONArray(jsonStr);
            return ActivationState.fromJson(stateCodesArray);
        } catch (JSONException e) {
            // Malformed JSON is reported and also falls back to an empty state.
            ExceptionReporter.report(e);
            return ActivationState.empty();
        }
    }

    public Set<LmbEventType> filter(Collection<LmbEventType> list) {
        /*
         * Only events that match the current activation state
         * are kept.
         */
        Set<LmbEventType> filteredEvents = new HashSet<>();
        // Both paths return a new set, so callers can modify the result without affecting this
        // state.
        if (matchesAll) {
            filteredEvents.addAll(list);
            return filteredEvents;
        }

        for (LmbEventType type : list) {
            if (states.contains(type.getCode())) {
                filteredEvents.add(type);
            }
        }
        return filteredEvents;
    }

    public long getHash() {
        // Computed on the first call only; later calls return the cached value.
        if (cachedHash == null) {
            cachedHash = computeHash();
        }
        return cachedHash;
    }

    public static ActivationState empty() {
        return new ActivationState(new JSONArray());
    }

    public boolean isEmpty() {
        // An empty state matches nothing through matches(), unlike {0}, which matches every type.
        return states.size() == 0;
    }

    public boolean matches(LmbEventType type) {
        return matchesAll || states.contains(type.getCode());
    }
}
