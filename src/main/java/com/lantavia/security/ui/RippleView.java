/*
 * Draws a set of centered, filled circles that keep growing and fading to show ripples. The
 * constructor reads the attributes and starts the animations right away. Each ripple pairs a
 * radius animator with an alpha animator, both repeating forever and started after a staggered
 * delay. onDraw reads the current value of each pair. Detaching cancels and clears every animator,
 * and attaching again rebuilds them only when the map is empty.
 */
package com.lantavia.security.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.ssd.android.vipre.R;

import java.util.HashMap;
import java.util.Map;

import app.AttrIds;

/**
 * Displays a series of ripples in an animation.
 */
public class RippleView extends View {

    private float radius;

    private int duration = 6000;
    private int rippleCount = 4;
    /**
     * Spacing between ripple start delays, recomputed from duration and count when the animations
     * start.
     */
    private int delayStep = duration / rippleCount;
    private int color;
    private float maxScale = 8;

    private Paint paint;
    /**
     * Maps each ripple's radius animator to its alpha animator; onDraw looks up each alpha
     * animator through this map.
     */
    private Map<Animator, Animator> animators;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the constructor returns before starting the animations, so animators and
        // paint stay null and onDraw returns early.
        if (isInEditMode()) {
            return;
        }

        if (attrs == null) {
            throw new IllegalArgumentException(
                "Attributes should be provided to this view,");
        }

        TypedArray styledAttrs = context
            .obtainStyledAttributes(attrs, AttrIds.rippleView);

        radius = styledAttrs.getDimension(2, getResources().getDimension(R.dimen.rippleRadius));
        duration = styledAttrs.getInt(1, 6000);
        rippleCount = styledAttrs.getInt(3, 4);
        maxScale = styledAttrs.getFloat(4, 8F);
        color = styledAttrs.getColor(0, androidx.core.content.ContextCompat.getColor(getContext(), R.color.jade20));

        styledAttrs.recycle();

        // The animations start during construction, so the map is already full at the first attach
        // and onAttachedToWindow does not start them a second time.
        startAnimations();
    }

    /**
     * Each ripple is implemented as a pair of animators running in parallel.
     */

    private void startAnimations() {
        animators = new HashMap<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setColor(color);

        ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    invalidate();
                }
            };

        for (int i = 0; i < rippleCount; i++) {
            delayStep = duration / rippleCount;
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(radius, radius * maxScale);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Example: 6000ms and 4 ripples give a 1500ms step, so ripples start at 0, 1500, 3000
            // and 4500ms.
            scaleAnimator.setStartDelay(i * delayStep);
            scaleAnimator.setDuration(duration);
            // Only the first radius animator, which has no delay, gets the listener; since it
            // repeats forever, its frames keep redrawing every ripple.
            if (updateListener != null) {
                scaleAnimator.addUpdateListener(updateListener);
                updateListener = null;
            }

            ValueAnimator alphaAnimator = ValueAnimator.ofInt(0xff, 0x00);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delayStep);
            alphaAnimator.setDuration(duration);

            animators.put(scaleAnimator, alphaAnimator);

            scaleAnimator.start();
            alphaAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty map means the view was detached earlier, and a null map means edit mode, where
        // nothing is started.
        if (animators != null && animators.isEmpty()) {
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Animator animator : animators.keySet()) {
            animators.get(animator).cancel();
            animator.cancel();
        }
        // Clearing the map is what lets onAttachedToWindow start the animations again.
        animators.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        for (Animator animator : animators.keySet()) {
            // fetch the corresponding alpha animator
            ValueAnimator alphaAnimator = (ValueAnimator) animators.get(animator);

            float radiusValue = (Float) ((ValueAnimator) animator).getAnimatedValue();
            float x = getWidth() / 2;
            float y = getHeight() / 2;
            float radiusOffset = 0;
            // Alpha goes from 255 to 0 over the same duration as the radius, so each circle fades
            // out as it reaches radius × maxScale.
            paint.setAlpha((Integer) alphaAnimator.getAnimatedValue());
            canvas.drawCircle(x, y, radiusValue - radiusOffset, paint);
        }
    }

    protected void setRippleColor(int color) {
        // Passed through ContextCompat.getColor the same way as the R.color default in the constructor.
        this.color = androidx.core.content.ContextCompat.getColor(getContext(), color);
        // paint exists only after startAnimations has run.
        paint.setColor(this.color);
    }
}
