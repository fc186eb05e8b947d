/*
 * Passes one accessibility event to an enabled scanner and lets that scanner drop the event's id
 * from the listener's seen-id cache; each handler lives for a single event.
 */
package app.accessibility;

import android.accessibilityservice.AccessibilityService;

import accessibility.model.AccessibilityEventInfo;

import scanner.playstore.PlayStoreNodeScanner;

public class EventHandlerBase {

    private final AccessibilityService service;
    private GPlayEventListener monitor;

    public EventHandlerBase(final GPlayEventListener monitor, final AccessibilityService service) {
        this.monitor = monitor;
        this.service = service;
    }

    protected void dispatchEvent(final PlayStoreNodeScanner scanner, final AccessibilityEventInfo info) {
        if(!scanner.getEnabled()) {
            return;
        }
        scanner.onNodeEvent(this, service, info);
    }

    /**
     * cleanup and enable GC to clean up
     */
    protected void detach() {
        this.monitor = null;
    }

    /**
     * Works only until detach() clears monitor; forgetting the id lets an identical later event
     * pass the duplicate check again.
     */
    public void handleEvent(final AccessibilityEventInfo info) {
        monitor.forgetEventId(info.getEventId());
    }
}
