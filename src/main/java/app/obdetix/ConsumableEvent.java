/*
 * Wraps a value with a handled flag so observers act on it once; consumeFor also records a hash
 * for matchesHash, which starts at 0 before any consumeFor.
 */
package app.obdetix;

public class ConsumableEvent<T> {

    private int hash;
    private T content;
    private boolean handled = false;

    public ConsumableEvent(T content) {
        this.content = content;
    }

    public T consume() {
        handled = true;
        return content;
    }

    public T consumeFor(int hash) {
        this.hash = hash;
        this.handled = true;
        return content;
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean matchesHash(int hash) {
        return this.hash == hash;
    }

    public T getContent() {
        return content;
    }
}
