/*
 * Draws a ring-shaped progress indicator whose size tracks the avatar managed by AvatarBehavior.
 * init reads colors, flags, stroke width and an optional animator from attributes and prepares
 * three paints. onMeasure forces the view into a square and sets the inset ring bounds. onDraw
 * scales the stroke and text by the measured height divided by maxSize, so everything shrinks with
 * the view. The text also fades as the height falls toward minSize. setVisibility starts the
 * animator when the view is shown and cancels it otherwise.
 */
package com.lantavia.security.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.ssd.android.vipre.R;

import app.AttrIds;

/**
 * Custom view showing a ring-like progress bar. It is possible to add a custom text in the middle.
 * Additionally, a background for the progress bar can be specified, as well as the width of the
 * ring.
 */
public class CircularProgressBar extends ProgressBar {

    /**
     * Stays -1 until init reads max_avatar_size; onDraw and onMeasure both divide by it.
     */
    private float maxSize = -1f;

    private final RectF bounds = new RectF();
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint();

    private boolean showText;
    private String title = "";
    private Character suffix = '%';

    /**
     * These initializers run after the ProgressBar constructor has returned, so getResources is
     * already usable here.
     */
    private float strokeWidth = dpToPx(6);
    private float textSize = spToPx(28);

    private boolean scaleStroke;
    private boolean showShadow = true;
    private int shadowColor = Color.BLACK;

    private Animator animator = null;
    /**
     * Set only when showText is true, which is the only case in which onDraw reads it for the text
     * alpha.
     */
    private float minSize;

    public CircularProgressBar(Context context, AttributeSet defStyle) {
        super(context, defStyle);
        // The attribute set is passed on with a default style of 0.
        init(defStyle, 0);
    }


    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float spToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Initializes the view.
     *
     * @param attrs    attributes set by caller
     * @param defStyle style definition to be used
     */
    public void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        setLayerType(LAYER_TYPE_NONE, null);
        // The numeric indices used below are positions within the AttrIds.circularProgressBar
        // array.
        final TypedArray styledAttrs = getContext().obtainStyledAttributes(
                attrs, AttrIds.circularProgressBar, defStyle, 0);

        Resources iResources = getResources();
        final String progressColorStr = styledAttrs.getString(4);
        if (progressColorStr == null) {
            progressPaint.setColor(iResources.getColor(R.color.circular_progress_default_progress));
        } else {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            progressPaint.setColor(Color.parseColor(progressColorStr));
        }

        final String backgroundColorStr = styledAttrs.getString(1);
        if (backgroundColorStr == null) {
            backgroundPaint
                .setColor(iResources.getColor(R.color.circular_progress_default_background));
        } else {
            backgroundPaint.setColor(Color.parseColor(backgroundColorStr));
        }

        showText = styledAttrs.getBoolean(5, true);

        maxSize = getResources().getDimension(R.dimen.max_avatar_size);
        title = "0%";

        if (styledAttrs.hasValue(6)) {
            // The attribute holds a dp count as an integer, which is converted to pixels here.
            strokeWidth = dpToPx(styledAttrs.getInt(6, 6));
        }
        if (styledAttrs.hasValue(2)) {
            showShadow = styledAttrs.getBoolean(2, false);
        }
        if (styledAttrs.hasValue(3)) {
            scaleStroke = styledAttrs.getBoolean(3, false);
        }
        if (styledAttrs.hasValue(0)) {
            int animId = styledAttrs.getResourceId(0, 0);
            if (animId != 0) {
                animator = AnimatorInflater.loadAnimator(getContext(), animId);
                // The animator is only targeted here; setVisibility is what starts or cancels it.
                animator.setTarget(this);
            }
        }

        styledAttrs.recycle();

        textPaint.setColor(iResources.getColor(R.color.accent_color));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        if (showText) {
            textPaint.setTextSize(textSize);
            textPaint.setStyle(Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));

            textPaint.setShadowLayer(0.1F, 0F, 1F, Color.GRAY);

            // Index 1 of the avatarBehavior attributes is the same value AvatarBehavior reads as
            // its offset, so minSize is the avatar's smallest size.
            TypedArray maxIconAvatarSize = getContext()
                .obtainStyledAttributes(attrs, AttrIds.avatarBehavior, defStyle, 0);
            minSize = maxIconAvatarSize.getDimension(1, 0);
            maxIconAvatarSize.recycle();
        }
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Example: with maxSize 96px and a measured height of 48px, factor is 0.5 and stroke and
        // text are drawn at half their base size.
        float factor = getMeasuredHeight() / maxSize;

        backgroundPaint.setStrokeWidth(strokeWidth * factor);
        progressPaint.setStrokeWidth(strokeWidth * factor);

        // Draw the background circle
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);

        // A max of 0 would divide by zero, so the sweep falls back to 0 in that case.
        final float angle = getMax() > 0 ?
            ((float) getProgress() / (float) getMax()) * 360F :
            0F;
        // Start at the top (-90 degrees), stop at the required progress.
        if (showShadow) {
            progressPaint.setShadowLayer(3, 0F, 1F, shadowColor);
        }

        canvas.drawArc(bounds, 270F, angle, false, progressPaint);


        // And in the middle of it we draw the title
        if (showText) {
            // The text is rebuilt from the progress on every draw, so a value passed to setTitle
            // is replaced whenever showText is true.
            title = getProgress() + suffix.toString();
            if (!TextUtils.isEmpty(title)) {
                textPaint.setTextSize(textSize * factor);
                // Example: with minSize 40, maxSize 100 and height 70, alpha is 0.5 × 255 = 127;
                // at full size it is 255.
                textPaint.setAlpha(
                    (int) ((((float) getMeasuredHeight() - minSize) / (maxSize - minSize)) * 255));
                final float textHeight = Math.abs(textPaint.descent() + textPaint.ascent());
                final float textWidth = textPaint.measureText(title) / 2;

                final int xPoint = (int) (getMeasuredWidth() / 2 - textWidth);
                // Putting the baseline at half of height plus text height centers the glyphs
                // vertically.
                final int yPoint = (int) ((getMeasuredHeight() + textHeight) / 2);

                canvas.drawText(title, xPoint, yPoint, textPaint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = getDefaultSize(
            getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(
            getSuggestedMinimumWidth(), widthMeasureSpec);


        // Using the smaller side keeps the ring circular inside a square view.
        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        int inset;
        if (scaleStroke) {
            // Example: a 48px side with maxSize 96 and an 18px stroke gives an inset of 9; without
            // scaleStroke, a 100px side gives an inset of 12.
            inset = (int) ((min / maxSize) * strokeWidth);
        } else {
            inset = (int) Math.round(min * 0.12);
        }
        bounds.set(inset, inset, min - inset, min - inset);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // invalidate makes onDraw redraw the arc and the text with the new value.
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setProgressColor(int color) {
        // The argument is a color resource id, which is resolved here, not a color int.
        progressPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public synchronized void setShadow(int color) {
        shadowColor = color;
        invalidate();
    }

    public synchronized void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        if (animator == null) {
            return;
        }

        // The animator runs only while the view is VISIBLE, and both INVISIBLE and GONE cancel it.
        if (visibility == VISIBLE) {
            animator.start();
        } else {
            animator.cancel();
        }
    }
}
