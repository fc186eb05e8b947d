/*
 * A LongPair created with both values at zero; the protected constructor limits creation to
 * subclasses and this package.
 */
package app.lambada;

import pairs.LongPair;

public class DefaultTimeouts extends LongPair {
    protected DefaultTimeouts() {
        super(0L, 0L);
    }
}
