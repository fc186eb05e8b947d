/*
 * Declares the abstract data-binding class for a dashboard screen, holding typed references to its
 * collapsing app bar, toolbar, scroll area, action buttons and text views, plus a protected slot
 * for a BaseViewModel. No view lookup or rebinding happens here. A concrete subclass receives the
 * views already resolved and passes them through the constructor, and updates run through the
 * ViewDataBinding base class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import accessibility.BaseViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class DashboardContentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView activateNotificationView;

    @NonNull
    public final FrameLayout avatarContainer;

    @NonNull
    public final Space avatarPlaceHolder;

    /**
     * btnFirstAction is a TextView while btnSecondAction is a Button, so code that handles both as
     * buttons must respect the different types.
     */
    @NonNull
    public final TextView btnFirstAction;

    @NonNull
    public final Button btnSecondAction;

    @NonNull
    public final LinearLayout btnsLayoutContainer;

    @NonNull
    public final ConstraintLayout collapsingToolBarContainer;

    @NonNull
    public final CoordinatorLayout dashboardScrollableContainer;

    @NonNull
    public final AppBarLayout mainAppbar;

    @NonNull
    public final CollapsingToolbarLayout mainCollapsing;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final TextView dashboardTextView;

    @NonNull
    public final Space toolbarEquivalent;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final Toolbar toolbarView;

    @NonNull
    public final TextView webSecurityTextView;

    /**
     * Holds the state object for the layout's variable; nothing in this class assigns it, so it
     * stays null until a subclass sets it.
     */
    protected BaseViewModel dashboardState;

    protected DashboardContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      ImageView activateNotificationView, FrameLayout avatarContainer,
                                      Space avatarPlaceHolder, TextView btnFirstAction, Button btnSecondAction,
                                      LinearLayout btnsLayoutContainer, ConstraintLayout collapsingToolBarContainer,
                                      CoordinatorLayout dashboardScrollableContainer, AppBarLayout mainAppbar,
                                      CollapsingToolbarLayout mainCollapsing, NestedScrollView scrollContainer,
                                      TextView dashboardTextView, Space toolbarEquivalent, TextView toolbarTitle,
                                      Toolbar toolbarView, TextView webSecurityTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activateNotificationView = activateNotificationView;
        this.avatarContainer = avatarContainer;
        this.avatarPlaceHolder = avatarPlaceHolder;
        this.btnFirstAction = btnFirstAction;
        this.btnSecondAction = btnSecondAction;
        this.btnsLayoutContainer = btnsLayoutContainer;
        this.collapsingToolBarContainer = collapsingToolBarContainer;
        this.dashboardScrollableContainer = dashboardScrollableContainer;
        this.mainAppbar = mainAppbar;
        this.mainCollapsing = mainCollapsing;
        this.scrollContainer = scrollContainer;
        this.dashboardTextView = dashboardTextView;
        this.toolbarEquivalent = toolbarEquivalent;
        this.toolbarTitle = toolbarTitle;
        this.toolbarView = toolbarView;
        this.webSecurityTextView = webSecurityTextView;
    }
}
