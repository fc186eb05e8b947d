/*
 * Turns scan reports into ScanEvent objects and sends them to the event store through a queue
 * processor, so submitEvent returns without waiting for the send. A single process-wide instance
 * is created lazily, and the context passed to later getInstance calls is ignored.
 */
package app.accessibility;

import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.util.QueueProcessor;

import error.reporting.ExceptionReporter;

import stats.foreground.EventStore;
import scanevents.ScanEvent;

import java.util.Objects;

import json.TimedJsonEvent;

import org.json.JSONException;

import scanner.playstore.ScanReport;

public class LiveEventReporter {
    private static LiveEventReporter instance = null;

    private final AppContext context;
    private final EventStore eventStore;
    private final LiveEventSendingQueue sendingQueue;

    private LiveEventReporter(final AppContext context) {
        this.context = Objects.requireNonNull(context);
        this.eventStore = new EventStore(context);
        this.sendingQueue = new LiveEventSendingQueue(context);
    }

    public static synchronized LiveEventReporter getInstance(final AppContext context) {
        if (instance == null) {
            instance = new LiveEventReporter(context);
        }
        return instance;
    }

    public void submitEvent(final ScanReport report) {
        try {
            // If building the event throws JSONException, the report is dropped after the
            // exception is reported.
            enqueue(ScanEvent.create(context, report));
        } catch (JSONException ex) {
            ExceptionReporter.report(ex);
        }
    }

    private void enqueue(final ScanEvent event) {
        sendingQueue.submit(event);
    }

    private class LiveEventSendingQueue extends QueueProcessor<TimedJsonEvent> {

        public LiveEventSendingQueue(final AppContext context) {
            super(context,
                    "LiveEventSendingGooglePLay", false, 100, 60);
        }

        @Override
        public void process(AppContext context, TimedJsonEvent event) {

            final Class eventClass = event.getClass();

            // Compares the exact runtime class, so a subclass of ScanEvent or any other
            // TimedJsonEvent is skipped without being sent.
            if (ScanEvent.class.equals(eventClass)) {
                eventStore.send((ScanEvent) event);
            }
        }
    }
}
