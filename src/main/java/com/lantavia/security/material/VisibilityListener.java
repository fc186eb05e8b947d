package com.lantavia.security.material;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.lantavia.security.ec.Analytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cards.CardFragment;

/**
 * Watches which dashboard cards come into view while the dashboard scrolls. Each card is reported
 * as "shown" the first time its view is visible in the scroll area.
 */
public final class VisibilityListener {

    private final View root;
    private final NestedScrollView scrollView;
    private final List<Fragment> cards = new ArrayList<>();
    private final Set<String> reported = new HashSet<>();
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkVisibility;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkVisibility;
    private boolean attached;

    public VisibilityListener(View root, NestedScrollView scrollView) {
        this.root = root;
        this.scrollView = scrollView;
    }

    /**
     * Replaces the watched cards and checks them right away.
     */
    public void update(List<Fragment> visibleCards) {
        cards.clear();
        cards.addAll(visibleCards);
        if (!attached) {
            ViewTreeObserver observer = root.getViewTreeObserver();
            observer.addOnScrollChangedListener(scrollListener);
            observer.addOnGlobalLayoutListener(layoutListener);
            attached = true;
        }
        checkVisibility();
    }

    public void detach() {
        if (attached) {
            ViewTreeObserver observer = root.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollListener);
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
            attached = false;
        }
        cards.clear();
    }

    private void checkVisibility() {
        for (Fragment card : cards) {
            View view = card.getView();
            // getLocalVisibleRect is false while no part of the card lies inside the visible area.
            if (view == null || !scrollView.isShown() || !view.getLocalVisibleRect(new Rect())) {
                continue;
            }
            String cardId = card instanceof CardFragment ? ((CardFragment) card).getCardId() : card.getTag();
            if (cardId != null && reported.add(cardId)) {
                Analytics.getInstance().trackCardEvent("dashboard", cardId, "shown", false);
            }
        }
    }
}
