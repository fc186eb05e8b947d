/*
 * Base for view states saved to a Bundle; nextId returns ids 1, 2, 3 and so on from one counter
 * shared by all instances.
 */
package ui.state;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewState {

    public int sequence;

    public int nextId() {
        return idCounter.incrementAndGet();
    }

    public abstract Bundle saveState();

    private static AtomicInteger idCounter = new AtomicInteger();
}
