/*
 * Builds up a t0_2 value held in the field t inherited from q2_2, starting in both constructors
 * from t0_2.zzd. Every method that returns s0_2 first calls t(), then passes t cast to t0_2, along
 * with its argument, to a matching static access$ method on t0_2; the ones that complete return
 * this so calls can be chained. Nested values arrive either already built, as a c1_2, or as a
 * builder whose p() result is cast to the stored type. The remaining methods read straight from
 * the t0_2 accessors, and the two List readers wrap what they get in an unmodifiable view.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;

import ui.BuilderType;

/**
 * The value being built lives in the inherited field t, whose declared type makes a cast to t0_2
 * necessary on every read and write below.
 */
public final class s0_2 extends q2_2 implements BuilderType {
    private s0_2() {
        super(t0_2.zzd);
    }

    public final s0_2 A(String str) {
        // t is read only after t() returns, so the access call works on whatever t holds at that
        // point rather than on a reference taken beforehand; every setter keeps this order.
        t();
        t0_2.access$5000((t0_2) t, str);
        return this;
    }

    public final s0_2 B(String str) {
        t();
        t0_2.access$3900((t0_2) t, str);
        return this;
    }

    /**
     * Collections.unmodifiableList returns a read-only view, not a copy, so callers cannot add or
     * remove through it, yet they still see entries added later through this builder.
     */
    public final List B0() {
        return Collections.unmodifiableList(((t0_2) t).Q());
    }

    public final s0_2 C(String str) {
        t();
        t0_2.access$4300((t0_2) t, str);
        return this;
    }

    public final s0_2 D(int i) {
        t();
        t0_2.access$6000((t0_2) t, i);
        return this;
    }

    public final s0_2 E(int i) {
        t();
        t0_2.access$5300((t0_2) t, i);
        return this;
    }

    public final s0_2 G(long j) {
        t();
        t0_2.access$3400((t0_2) t, j);
        return this;
    }

    public final s0_2 G0(Iterable iterable) {
        t();
        t0_2.access$1200((t0_2) t, iterable);
        return this;
    }

    public final s0_2 H(long j) {
        t();
        t0_2.access$1300((t0_2) t, j);
        return this;
    }

    public final s0_2 H0(Iterable iterable) {
        t();
        t0_2.access$100((t0_2) t, iterable);
        return this;
    }

    public final s0_2 I(String str) {
        t();
        t0_2.access$3600((t0_2) t, str);
        return this;
    }

    public final s0_2 J0(Iterable iterable) {
        t();
        t0_2.access$1000((t0_2) t, iterable);
        return this;
    }

    public final s0_2 K(long j) {
        t();
        t0_2.access$5200((t0_2) t, j);
        return this;
    }

    public final s0_2 L(String str) {
        t();
        t0_2.access$3700((t0_2) t, str);
        return this;
    }

    public final s0_2 L0(Iterable iterable) {
        t();
        t0_2.access$200((t0_2) t, iterable);
        return this;
    }

    public final s0_2 M(String str) {
        t();
        t0_2 appInfo = (t0_2) t;
        int i = t0_2.zza;
        // Always fails with a NullPointerException.
        throw null;
    }

    public final s0_2 M0(Iterable iterable) {
        t();
        t0_2.access$700((t0_2) t, iterable);
        return this;
    }

    public final s0_2 N(long j) {
        t();
        t0_2.access$3200((t0_2) t, j);
        return this;
    }

    public final s0_2 O(long j) {
        t();
        t0_2.access$2300((t0_2) t, j);
        return this;
    }

    /**
     * The builder is turned into a value with p() and cast to j0_2 before storing, so a p() result
     * of any other type fails here with a ClassCastException.
     */
    public final s0_2 O0(i0_2 eventBuilder) {
        t();
        t0_2.access$1100((t0_2) t, (j0_2) eventBuilder.p());
        return this;
    }

    public final s0_2 P(String str) {
        t();
        t0_2.access$1700((t0_2) t, str);
        return this;
    }

    /**
     * Same p()-and-cast step as O0, but the index i is passed along to access$900 together with
     * the built j0_2.
     */
    public final s0_2 Q(int i, i0_2 eventBuilder) {
        t();
        t0_2.access$900((t0_2) t, i, (j0_2) eventBuilder.p());
        return this;
    }

    /**
     * Q0 and R0 reach the same access$600 call: Q0 takes a b1_2 and stores the cast result of its
     * p(), while R0 stores a c1_2 it is given directly.
     */
    public final s0_2 Q0(b1_2 paramBuilder) {
        t();
        t0_2.access$600((t0_2) t, (c1_2) paramBuilder.p());
        return this;
    }

    public final s0_2 R(String str) {
        t();
        t0_2.access$5900((t0_2) t, str);
        return this;
    }

    public final s0_2 R0(c1_2 param) {
        t();
        t0_2.access$600((t0_2) t, param);
        return this;
    }

    public final s0_2 S(String str) {
        t();
        t0_2.access$5600((t0_2) t, str);
        return this;
    }

    /**
     * The no-argument mutators pass only the t0_2 to their access method, so no caller value takes
     * part in the change.
     */
    public final s0_2 S0() {
        t();
        t0_2.access$5100((t0_2) t);
        return this;
    }

    public final s0_2 T(long j) {
        t();
        t0_2.access$4400((t0_2) t, j);
        return this;
    }

    public final s0_2 T0() {
        t();
        t0_2.access$5800((t0_2) t);
        return this;
    }

    public final s0_2 U0() {
        t();
        t0_2.access$3800((t0_2) t);
        return this;
    }

    public final s0_2 V0() {
        t();
        t0_2.access$1900((t0_2) t);
        return this;
    }

    public final s0_2 W0() {
        t();
        t0_2.access$1600((t0_2) t);
        return this;
    }

    public final s0_2 X0() {
        t();
        t0_2.access$5500((t0_2) t);
        return this;
    }

    public final s0_2 Y(String str) {
        t();
        t0_2.access$5400((t0_2) t, str);
        return this;
    }

    public final s0_2 Y0() {
        t();
        t0_2.access$4900((t0_2) t);
        return this;
    }

    public final s0_2 Z(boolean z) {
        t();
        t0_2.access$4800((t0_2) t, z);
        return this;
    }

    public final s0_2 Z0() {
        t();
        t0_2.access$3500((t0_2) t);
        return this;
    }

    public final s0_2 a0(String str) {
        t();
        t0_2.access$3300((t0_2) t, str);
        return this;
    }

    // The argument is ignored; the value is always "android".
    public final s0_2 b0(String str) {
        t();
        t0_2.access$3100((t0_2) t, "android");
        return this;
    }

    public final s0_2 b1() {
        t();
        t0_2.access$3000((t0_2) t);
        return this;
    }

    public final s0_2 c1() {
        t();
        t0_2.access$2800((t0_2) t);
        return this;
    }

    /**
     * The u0 builder is built with p() and cast to w0_2 before access$2700 stores it.
     */
    public final s0_2 d0(u0 userInfoWrapper) {
        t();
        t0_2.access$2700((t0_2) t, (w0_2) userInfoWrapper.p());
        return this;
    }

    public final s0_2 d1() {
        t();
        t0_2.access$4700((t0_2) t);
        return this;
    }

    public final s0_2 e0(long j) {
        t();
        t0_2.access$2900((t0_2) t, j);
        return this;
    }

    public final s0_2 e1() {
        t();
        t0_2.access$1500((t0_2) t);
        return this;
    }

    public final s0_2 f1() {
        t();
        t0_2.access$6200((t0_2) t);
        return this;
    }

    public final s0_2 g0(long j) {
        t();
        t0_2.access$2500((t0_2) t, j);
        return this;
    }

    // The argument is ignored; the value is always 1.
    public final s0_2 h0(int i) {
        t();
        t0_2.access$6100((t0_2) t, 1);
        return this;
    }

    public final s0_2 i0(String str) {
        t();
        t0_2.access$4600((t0_2) t, str);
        return this;
    }

    public final s0_2 j0(int i) {
        t();
        t0_2.access$2100((t0_2) t, i);
        return this;
    }

    public final s0_2 k0(boolean z) {
        t();
        t0_2.access$5700((t0_2) t, z);
        return this;
    }

    public final s0_2 m0(String str) {
        t();
        t0_2.access$1400((t0_2) t, str);
        return this;
    }

    public final s0_2 n0(long j) {
        t();
        t0_2.access$2200((t0_2) t, j);
        return this;
    }

    public final s0_2 o0(long j) {
        t();
        t0_2.access$1800((t0_2) t, j);
        return this;
    }

    public final s0_2 p0(int i) {
        t();
        t0_2.access$4200((t0_2) t, i);
        return this;
    }

    public final s0_2 q0(long j) {
        t();
        t0_2.access$2000((t0_2) t, j);
        return this;
    }

    // The argument is ignored; the value is always 79000.
    public final s0_2 r0(long j) {
        t();
        t0_2.access$4500((t0_2) t, 79000L);
        return this;
    }

    /**
     * Unlike Q, this indexed call takes an already built c1_2 rather than a builder, and hands it
     * with i to access$500.
     */
    public final s0_2 s0(int i, c1_2 param) {
        t();
        t0_2.access$500((t0_2) t, i, param);
        return this;
    }

    public final s0_2 t0(String str) {
        t();
        t0_2.access$4000((t0_2) t, str);
        return this;
    }

    /**
     * Same unmodifiable-view wrapping as B0, applied to the list from P() instead of Q().
     */
    public final List z0() {
        return Collections.unmodifiableList(((t0_2) t).P());
    }

    public final s0_2 v(int i) {
        t();
        t0_2.access$400((t0_2) t, i);
        return this;
    }

    public final s0_2 w(int i) {
        t();
        t0_2.access$800((t0_2) t, i);
        return this;
    }

    public final s0_2 y(String str) {
        t();
        t0_2.access$2400((t0_2) t, str);
        return this;
    }

    public final s0_2 z(String str) {
        t();
        t0_2.access$4100((t0_2) t, str);
        return this;
    }

    /**
     * Runs the same super call as the private constructor, so both ways of creating the builder
     * start from t0_2.zzd.
     */
    s0_2(a0_2 tag) {
        super(t0_2.zzd);
    }

    /**
     * The readers from here on do not call t() first; they read the current t directly and change
     * nothing.
     */
    public final int C0() {
        return ((t0_2) t).G1();
    }

    public final long D0() {
        return ((t0_2) t).K1();
    }

    public final long E0() {
        return ((t0_2) t).O1();
    }

    /**
     * The index is handed unchanged to S1, which alone decides what range is accepted.
     */
    public final j0_2 F0(int i) {
        return ((t0_2) t).S1(i);
    }

    public final int c0() {
        return ((t0_2) t).C1();
    }

    public final c1_2 u0(int i) {
        return ((t0_2) t).V1(i);
    }

    public final String v0() {
        return ((t0_2) t).X1();
    }

    public final String w0() {
        return ((t0_2) t).H();
    }

    public final String y0() {
        return ((t0_2) t).J();
    }
}
