/*
 * Wraps a t_2 value kept in the field t inherited from q2_2, starting from t_2.zza. w is the only
 * mutator: it calls t(), then passes t cast to t_2 and its string to t_2.access$200, returning
 * this. The other methods read boolean, int and String results from t without calling t().
 */
package com.google.android.gms.internal.measurement;

import ui.BuilderType;

public final class s_2 extends q2_2 implements BuilderType {
    private s_2() {
        super(t_2.zza);
    }

    public final s_2 w(String str) {
        t();
        t_2.access$200((t_2) t, str);
        return this;
    }

    s_2(p_2 tag) {
        super(t_2.zza);
    }

    public final boolean A() {
        return ((t_2) t).G();
    }

    public final boolean B() {
        return ((t_2) t).H();
    }

    public final boolean C() {
        return ((t_2) t).I();
    }

    public final boolean D() {
        return ((t_2) t).J();
    }

    public final int v() {
        return ((t_2) t).B();
    }

    public final String y() {
        return ((t_2) t).D();
    }

    public final boolean z() {
        return ((t_2) t).F();
    }
}
