/*
 * Receives accessibility events, drops repeats by a computed node id, and queues the rest to
 * GPlayParserWorker. The worker keeps events from the com.android.vending package and passes each
 * to the scanner from ScannerHolder through a one-shot EventHandlerBase. onEvent only builds an
 * AccessibilityEventInfo and submits it. The enabled flag is static, so enable() or disable() on
 * any instance gates all of them, and disable() also stops the worker. The seen-id cache is shared
 * by onEvent and handleEvent, so both access paths are synchronized.
 */
package app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.util.DeviceState;

import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.util.QueueProcessor;

import error.reporting.ExceptionReporter;

import events.EventListener;
import events.NodeIds;

import accessibility.model.AccessibilityEventInfo;

import scanner.playstore.ScannerHolder;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import logging.Log2;

public class GPlayEventListener implements EventListener {
    private static final String TAG = Log2.tagFor(GPlayEventListener.class);

    private AccessibilityService service = null;
    private final AppContext context;
    private final DeviceState settings;
    private static boolean enabled = false;
    private final GPlayParserWorker parser;

    /////////////////////////////////////////////////////////////
    // Event ids cache and the related

    private static final int MAX_EVENTS_CHECKED = 1000;
    /**
     * Together with eventIdQueue this forms a bounded FIFO set: the set answers membership, the
     * queue keeps arrival order for eviction, and both must hold the same ids.
     */
    private final HashSet<Long> seenEventIds = new HashSet<>();
    private final Queue<Long> eventIdQueue = new LinkedList<>();

    /**
     * Records the id and returns true only when it is new. With 1000 ids held, a new one makes the
     * queue 1001 long, so the oldest is evicted from both and would count as new again.
     */
    private synchronized boolean rememberEventId(final long eventId) {
        if (seenEventIds.contains(eventId)) return false;

        seenEventIds.add(eventId);
        eventIdQueue.add(eventId);

        if (eventIdQueue.size() > MAX_EVENTS_CHECKED) {
            final Long head = eventIdQueue.remove();
            seenEventIds.remove(head);
        }
        return true;
    }

    /**
     * The long boxes to Long, so Queue.remove(Object) runs a linear scan; an absent id changes
     * nothing.
     */
    synchronized void forgetEventId(final long eventId) {
        eventIdQueue.remove(eventId);
        seenEventIds.remove(eventId);
    }

    public GPlayEventListener(final AppContext context) {
        this.context = Objects.requireNonNull(context);
        this.settings = DeviceState.getInstance();
        this.parser = new GPlayParserWorker(context);
    }

    // End of event ids cache and the related
    /////////////////////////////////////////////////////////////


    @Override
    public void onEvent(
            final AccessibilityService service,
            final String packageName,
            final String className,
            final AccessibilityEvent event,
            final AccessibilityNodeInfo node,
            final boolean isServiceEnabled) {

        if (!enabled) {
            return;
        }
        try {
            final long systemTimestamp = System.currentTimeMillis();
            final long monotonicTimestamp = SystemClock.elapsedRealtime();

            // Only the first service is kept; events carry it even if a later call passes another.
            if (this.service == null) {
                this.service = service;
            }

            final int eventType = event.getEventType();

            // With no node the id is 0, which the check below always lets through and never
            // caches.
            final long eventId = node != null ?
                    NodeIds.compute(
                            eventType,
                            packageName,
                            className,
                            node) : 0L;

            // Check if event has been seen
            if ( (eventId == 0L) ||
                     rememberEventId(eventId) ||
                     isServiceEnabled ) {

                // Built when the id is 0, new, or isServiceEnabled is true; the last case
                // resubmits repeats, and a nonzero new id is still recorded then.
                final AccessibilityEventInfo info = new AccessibilityEventInfo(
                        eventId,
                        event,
                        node,
                        packageName,
                        className,
                        eventType,
                        systemTimestamp,
                        monotonicTimestamp,
                        this.service,
                        isServiceEnabled,
                        false
                );

                parser.submit(info);
            }

        } catch (Exception ex) {
            // Failures in id computation or submission are reported and the event is dropped,
            // never thrown to the caller.
            ExceptionReporter.report(ex);
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        parser.stop();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This class parses and dispatches accessibility events.
     */
    private class GPlayParserWorker extends QueueProcessor<AccessibilityEventInfo> {
        public GPlayParserWorker(final AppContext context) {
            super(context, "GPlayParser", true, 200, 10);
        }

        private boolean isGooglePlayEvent(final AccessibilityEventInfo info) {
            return !(TextUtils.isEmpty(info.getPackageName())) &&
                    !(TextUtils.isEmpty(info.getClassName())) &&
                    "com.android.vending".equals(info.getPackageName());
        }

        private void parseEvent(final AccessibilityEventInfo info) {
            // An event from that package with an empty class name is skipped as well.
            if (!isGooglePlayEvent(info)) return;

            final EventHandlerBase handler = new EventHandlerBase(GPlayEventListener.this, service);
            handler.dispatchEvent(ScannerHolder.getInstance(context), info);
            handler.detach();
        }

        /////////////////////////////////////////////////////////////
        // Queue processors

        @Override
        public void process(AppContext context, AccessibilityEventInfo event) {
            parseEvent(event);
        }
    }
}
