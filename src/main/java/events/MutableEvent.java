package events;

import livedata.LiveEvent;

/**
 * LiveEvent that a data source posts its events to.
 */
public class MutableEvent<T> extends LiveEvent<T> {

    public MutableEvent() {
        super();
    }
}
