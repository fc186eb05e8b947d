/*
 * Layout manager that sizes each child along the scroll axis to peekFraction of the space inside
 * the padding, so neighboring items show at the edge. All three layout-param factory methods pass
 * their result through applyPeekSize, so every path that creates child params gets the fraction
 * applied.
 */
package com.lantavia.security.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PeekingLinearLayoutManager extends LinearLayoutManager {

    private float peekFraction;


    public PeekingLinearLayoutManager(Context context, int orientation, boolean reverseLayout,
        float peekFraction) {
        super(context, orientation, reverseLayout);
        this.peekFraction = peekFraction;
    }

    public PeekingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Layouts inflated from XML use 0.9, so each item takes 90% of the available space.
        this.peekFraction = 0.9f;
    }

    private RecyclerView.LayoutParams applyPeekSize(RecyclerView.LayoutParams lp) {
        RecyclerView.LayoutParams newLayoutParams = lp;
        // Only the dimension along the orientation is changed, and the params object passed in is
        // modified in place.
        switch (getOrientation()) {
            case HORIZONTAL: {
                // Example: width 1000 with 20px padding on each side gives 960 × 0.9 = 864.
                newLayoutParams.width = (int) (getAvailableWidth() * peekFraction);
            }
            break;
            case VERTICAL: {
                newLayoutParams.height = (int) (getAvailableHeight() * peekFraction);
            }
            break;
        }

        return newLayoutParams;
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams lp = super.generateDefaultLayoutParams();

        return applyPeekSize(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams lp = super.generateLayoutParams(c, attrs);

        return applyPeekSize(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams lp1 = super.generateLayoutParams(lp);

        return applyPeekSize(lp1);
    }

    /**
     * Only assigns the field without requesting a layout; the value takes effect when layout
     * params are next generated.
     */
    public final void setPeekFraction(float peekFraction) {
        this.peekFraction = peekFraction;
    }
}
