/*
 * Steps an index s from 0 up to the bound that byteString.m() gave in the constructor, returning
 * u.l of each index from a(). Once s reaches that bound, a() throws NoSuchElementException and
 * hasNext() returns false.
 */
package com.google.android.gms.internal.measurement;

import java.util.NoSuchElementException;

final class t1_2 extends v1_2 {
    final a2_2 u;
    /**
     * Captured once at construction, so a later different result from u.m() does not change how
     * many calls to a() succeed.
     */
    private final int t;
    private int s = 0;

    @Override
    public final byte a() {
        int i = this.s;
        if (i >= this.t) {
            throw new NoSuchElementException();
        }
        // The old index is kept in i and used for the read, so s already points past it by the
        // time u.l runs.
        this.s = i + 1;
        return this.u.l(i);
    }

    t1_2(a2_2 byteString) {
        this.u = byteString;
        this.t = byteString.m();
    }

    @Override
    public final boolean hasNext() {
        return this.s < this.t;
    }
}
