/*
 * Declares the abstract data-binding class for an account-privacy scan screen, holding its app
 * bar, toolbar, account list, progress bar and titles as final references. A concrete subclass
 * passes the already located views through the constructor and implements setAccountItem, which is
 * how an AccountPrivacyViewModel reaches the layout. A protected field of the same type is
 * provided to hold that model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import accountprivacy.AccountPrivacyViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ScanBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView accountRecyclerView;

    @NonNull
    public final FrameLayout avatarContainer;

    @NonNull
    public final Space avatarPlaceHolder;

    @NonNull
    public final Button btnSecondAction;

    @NonNull
    public final ConstraintLayout collapsingToolBarContainer;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final AppBarLayout mainAppbar;

    @NonNull
    public final CollapsingToolbarLayout mainCollapsing;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView scanSubtitle;

    @NonNull
    public final TextView scanTitle;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final Space toolbarEquivalent;

    @NonNull
    public final TextView toolbarTitle;

    /**
     * Not assigned anywhere in this class; it stays null unless a subclass sets it.
     */
    protected AccountPrivacyViewModel accountItem;

    protected ScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
                          RecyclerView accountRecyclerView, FrameLayout avatarContainer,
                          Space avatarPlaceHolder, Button btnSecondAction,
                          ConstraintLayout collapsingToolBarContainer, CoordinatorLayout coordinatorLayout,
                          AppBarLayout mainAppbar, CollapsingToolbarLayout mainCollapsing, ProgressBar progressBar,
                          TextView scanSubtitle, TextView scanTitle, Toolbar toolbar,
                          Space toolbarEquivalent, TextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountRecyclerView = accountRecyclerView;
        this.avatarContainer = avatarContainer;
        this.avatarPlaceHolder = avatarPlaceHolder;
        this.btnSecondAction = btnSecondAction;
        this.collapsingToolBarContainer = collapsingToolBarContainer;
        this.coordinatorLayout = coordinatorLayout;
        this.mainAppbar = mainAppbar;
        this.mainCollapsing = mainCollapsing;
        this.progressBar = progressBar;
        this.scanSubtitle = scanSubtitle;
        this.scanTitle = scanTitle;
        this.toolbar = toolbar;
        this.toolbarEquivalent = toolbarEquivalent;
        this.toolbarTitle = toolbarTitle;
    }

    /**
     * Abstract, so each concrete subclass decides how the model is stored and when views refresh;
     * the argument may be null.
     */
    public abstract void setAccountItem(@Nullable AccountPrivacyViewModel accountItem);
}
