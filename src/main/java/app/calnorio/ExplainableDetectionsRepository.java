/*
 * Gives callers one access point to the explainable-detections DAO and adds nothing beyond
 * forwarding each call. Lookups by threat name or event id return directly, and the observe and
 * list methods hand back the DAO's LiveData. Methods taking a Continuation follow the Kotlin
 * suspend calling convention, returning either the coroutine-suspended marker or their result.
 */
package app.calnorio;

import androidx.lifecycle.LiveData;

import app.threats.DetectionRecord;
import app.threats.RcaEvent;
import app.threats.ThreatHistoryEntry;

import app.explainable.db.ExplainableDetectionsDAO;

import db.CrossRef;
import db.Detection;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ExplainableDetectionsRepository {
    private final String TAG;
    private final ExplainableDetectionsDAO dao;
    private final LiveData<List<Detection>> events;

    public ExplainableDetectionsRepository(ExplainableDetectionsDAO dao) {
        this.dao = dao;
        this.TAG = "ExplainableDetectionsRepository";
        this.events = dao.getAllDetectionsLiveData();
    }

    /**
     * Returns whatever the DAO's getThreatRecord gives for threatName; nothing is cached in this
     * class.
     */
    public final DetectionRecord getExplanation(String threatName) {
        final DetectionRecord record = this.dao.getThreatRecord(threatName);
        return record;
    }

    public final RcaEvent getEvent(String eventId) {
        final RcaEvent event = this.dao.getEvent(eventId);
        return event;
    }

    /**
     * Returns the DAO's LiveData for one threat name; an active observer receives its current
     * value and every later change.
     */
    public final LiveData<Detection> observeDetections(String threatName) {
        final LiveData<Detection> detection = this.dao.getDetectionLiveData(threatName);
        return detection;
    }

    /**
     * Completes with the Boolean that the DAO query checkIfDetectionHasMoreThanThreeEvents
     * produces for threatName.
     */
    public final Object isThreatAcknowledged(String threatName, Continuation<? super Boolean> completion) {
        return this.dao.checkIfDetectionHasMoreThanThreeEvents(threatName, completion);
    }

    public final LiveData<List<ThreatHistoryEntry>> getEventList() {
        final LiveData<List<ThreatHistoryEntry>> threats = this.dao.getAllThreatsLiveData();
        return threats;
    }

    public final LiveData<Integer> getEventCount() {
        final LiveData<Integer> count = this.dao.getThreatCountLiveData();
        return count;
    }

    /**
     * Completes with the Long values returned by the DAO query
     * getLatestThreatsWithMoreThan3Events.
     */
    public final Object getRecentEventIds(Continuation<? super List<Long>> completion) {
        return this.dao.getLatestThreatsWithMoreThan3Events(completion);
    }

    public final Object getThreatNames(Continuation<? super List<String>> completion) {
        return this.dao.getAllThreatsList(completion);
    }

    public final String getTag() {
        return this.TAG;
    }

    /**
     * Follows the suspend convention: if the DAO call suspended, the COROUTINE_SUSPENDED marker is
     * returned so the caller suspends too; otherwise the insert finished at once and Unit is
     * returned. The write methods below do the same.
     */
    public final Object insertExplanation(DetectionRecord record, Continuation<? super Unit> completion) {
        final Object result = this.dao.insertThreat(record, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final Object saveDetection(CrossRef detection, Continuation<? super Unit> completion) {
        final Object result = this.dao.insertDetection(detection, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final Object upsertEvent(RcaEvent event, Continuation<? super Unit> completion) {
        final Object result = this.dao.insertEvent(event, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Uses the DAO's insertThreat overload that takes the record's fields one by one instead of a
     * DetectionRecord.
     */
    public final Object saveThreatRecord(
            String threatName,
            String severity,
            String source,
            boolean trace,
            Continuation<? super Unit> completion
    ) {
        final Object result = this.dao.insertThreat(threatName, severity, source, trace, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final Object updateTimestamp(String threatName, long timestamp, Continuation<? super Unit> completion) {
        final Object result = this.dao.updateThreatTimestamp(threatName, timestamp, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Writes eventSummary and source to the existing row for threatName through
     * updateThreatFields, passing them through as given.
     */
    public final Object saveScanResult(
            String threatName,
            String eventSummary,
            String source,
            Continuation<? super Unit> completion
    ) {
        final Object result = this.dao.updateThreatFields(threatName, eventSummary, source, completion);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
