/*
 * Moves and resizes the child view as the app bar scrolls, making it travel along a curved path
 * that is computed once and then reused. CoordinatorLayout calls onDependentViewChanged whenever
 * an AppBarLayout dependency changes. The first such call fixes the number of path steps and the
 * scroll range from how far down the app bar the center view sits. Each call then maps the app
 * bar's Y position to a progress value, takes the matching cached point from getPathPoint, and
 * sizes the child between offset and maxSize.
 */
package com.lantavia.security.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AttrIds;

public class AvatarBehavior extends CoordinatorLayout.Behavior<View> {

    private int anchorId;
    private int centerId;

    private float offset;
    private float scrollRange;
    private float maxSize;

    /**
     * Stays 0 until the first onDependentViewChanged call; it is both the index of the last path
     * point and the scale that turns progress into a point index.
     */
    private int steps;
    /**
     * Holds one list of path points per orientation, filled on first use by getPathPoint; both
     * keys are added in the constructor, so lookups for portrait or landscape never return null.
     */
    private Map<Integer, List<Point>> pathCache;


    public AvatarBehavior(Context ctx, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = ctx.obtainStyledAttributes(attrs, AttrIds.avatarBehavior);

            offset = styledAttrs.getDimension(1, 0);
            anchorId = styledAttrs.getResourceId(6, 0);
            centerId = styledAttrs.getResourceId(0, 0);

            styledAttrs.recycle();
        }

        Resources res = ctx.getResources();
        maxSize = res.getDimension(R.dimen.max_avatar_size);
        pathCache = new HashMap<>();
        pathCache.put(Configuration.ORIENTATION_PORTRAIT, new ArrayList<>());
        pathCache.put(Configuration.ORIENTATION_LANDSCAPE, new ArrayList<>());
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        View bottomBar = parent.findViewById(anchorId);

        // Example: a center view 300px down a 600px app bar gives startProgress 0.5, so steps is
        // 500 and scrollRange is 300.
        if (steps == 0) {
            View center = parent.findViewById(centerId);
            float startProgress = ((float) getCenterY(center, child)) / dependency.getHeight();
            steps = (int) (1000 * startProgress);
            scrollRange = dependency.getHeight() * startProgress;
        }

        //map the app bar offset to a progress between 0 (collapsed) and 1 (expanded)
        float scrollY = dependency.getY();
        float translateY = scrollRange + scrollY;
        float progress = 0F;
        // With scrollRange 300, app bar Y 0 gives progress 1 and Y -150 gives 0.5; Y -300 or below
        // leaves progress at 0.
        if (translateY > 0) {
            progress = Math.min(1F, (float) translateY / scrollRange);
        }

        //follow the precomputed path
        int delta = (int) (steps * progress);
        Point coords = getPathPoint(delta, child, bottomBar, parent);
        child.setX(coords.x);
        child.setY(coords.y);

        //scale between the minimum and the maximum avatar size
        float max = maxSize;
        float min = offset;
        // resize shrinks to 0 as progress reaches 1, so the final size runs from offset at
        // progress 0 up to maxSize at progress 1.
        float resize = max - min - progress * (max - min);

        ViewGroup.MarginLayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        lp.height = (int) (max - resize);
        lp.width = (int) (max - resize);
        child.setLayoutParams(lp);

        return true;
    }

    private int getCenterX(View bottomAnchor, View child) {
        return bottomAnchor.getLeft() + (bottomAnchor.getWidth() / 2 - child.getWidth() / 2);
    }

    private int getCenterY(View bottomAnchor, View child) {
        return bottomAnchor.getTop() + (bottomAnchor.getHeight() / 2 - child.getHeight() / 2);
    }

    private Point getPathPoint(int step, View child, View av, CoordinatorLayout parent) {
        int currentOrientation = child.getContext().getResources().getConfiguration().orientation;
        List<Point> points = pathCache.get(currentOrientation);
        // A list that is already filled is reused even if the views have since changed size.
        if (points.isEmpty()) {
            // One-time calculate the points for the path
            View center = parent.findViewById(centerId);

            // This becomes both coordinates of the path's first point, at progress 0.
            float minDim = (float) (av.getHeight() - offset) / 2;
            float startX = getCenterX(center, child);
            float startY = getCenterY(center, child);
            float curveWidth =  startX - minDim;
            float curveHeight =  startY - minDim;

            // Point 0 is (minDim, minDim) and point steps is (startX, startY), so the path runs as
            // a quarter ellipse from the corner to the centered start position.
            for (int i = 0; i <= steps; i++) {

                //  timeFactor goes from 0 to PI/2 (0 to 90 degrees)
                double timeFactor = Math.PI / (steps * 2) * i;
                int x = (int) (minDim + (curveWidth) * Math.sin(timeFactor));
                int y = (int) ((float) startY + curveHeight * (-Math.cos(timeFactor)));

                points.add(new Point(x, y));
            }
        }

        // step lies in 0..steps because progress is clamped to at most 1 and never goes below 0.
        return points.get(step);
    }
}
