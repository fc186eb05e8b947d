/*
 * Span that fades text in and lowers it as fraction goes from 1 down to 0; fraction starts at 0,
 * which draws the text fully transparent.
 */
package com.lantavia.security.ui;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import kotlin.jvm.internal.Intrinsics;

final class FadeSpan extends CharacterStyle implements UpdateAppearance {

    private float fraction;


    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces only the alpha byte of the paint color; a fraction of 1 gives 0xFF.
        int alpha = ((int) (0xFF * fraction)) << 24;

        Intrinsics.checkNotNull(ds);
        ds.setColor(alpha | ds.getColor() & 0x00FFFFFF);
        ds.baselineShift = (int) (40 * (1 - fraction));
    }

    public FadeSpan() {}

    public final void setFraction(float fraction) {
        this.fraction = fraction;
    }
}
