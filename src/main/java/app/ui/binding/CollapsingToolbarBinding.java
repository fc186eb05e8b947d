/*
 * Binds a collapsing-toolbar dashboard layout to a view model whose observables drive the toolbar
 * title, logo, action buttons, header visibility, colors and texts. The model lives in the
 * inherited dashboardState field. Each of its eighteen observables gets its own slot (0–17) during
 * executeBindings, and a change in slot n sets bit 1<<n in dirtyFlags. Bit 0x40000 marks a new
 * model and 0x80000 a full invalidation, and every per-field mask includes both (0xc0000). Setters
 * and change callbacks only mark bits under the object lock; executeBindings later takes and
 * clears them, rereads the matching observables and pushes their values into the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.ssd.android.vipre.R;

import accessibility.ViewBindingsKt;
import app.ui.bindingadapters.ImageBindingAdapter;

@SuppressWarnings("unchecked")
public class CollapsingToolbarBinding extends DashboardContentBinding {
    
    /**
     * No included layouts are handed to mapBindings, so every bound view comes from this layout's
     * own binding tags or from the id table below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    
    /**
     * Views that carry only an id and no bound expression, mapped to indices 13–15 of the bindings
     * array; indices 0–12 are located by their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        viewsWithIds.put(R.id.main_collapsing, 13);
        viewsWithIds.put(R.id.avatarPlaceHolder, 14);
        viewsWithIds.put(R.id.btnsLayoutContainer, 15);
    }
    @NonNull
    private final android.widget.ImageView toolbarLogo;
    /**
     * Starts with every bit set, so the binding counts as pending from the start; the
     * constructor's invalidateAll then narrows it to the full-invalidation bit.
     */
    private long dirtyFlags = -1L;
    
    
    public CollapsingToolbarBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Asks mapBindings for 16 entries, one for each index (0–15) read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private CollapsingToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 18 is the number of observable slots, matching cases 0–17 in onFieldChange. The index
        // behind each cast fixes which view fills which superclass field, so the indices must
        // agree with the layout's tags and the viewsWithIds table. One view argument is passed as
        // null.
        super(bindingComponent, root, 18
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.Space) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , null
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // Each bound view's binding tag is cleared once mapBindings has used it to find the view.
        this.activateNotificationView.setTag(null);
        this.avatarContainer.setTag(null);
        this.btnFirstAction.setTag(null);
        this.btnSecondAction.setTag(null);
        this.collapsingToolBarContainer.setTag(null);
        this.dashboardScrollableContainer.setTag(null);
        this.mainAppbar.setTag(null);
        this.toolbarLogo = (android.widget.ImageView) bindings[11];
        this.toolbarLogo.setTag(null);
        this.scrollContainer.setTag(null);
        this.dashboardTextView.setTag(null);
        this.toolbarTitle.setTag(null);
        this.toolbarView.setTag(null);
        this.webSecurityTextView.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR. 0x80000 alone satisfies every mask in
                // executeBindings, since each mask includes 0xc0000, so all views get refreshed.
                dirtyFlags = 0x80000L;
        }
        // Schedules a later executeBindings pass instead of updating the views here.
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings takes the bits, and again after any
            // setter call or observable change.
            return dirtyFlags != 0;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 9 belongs to this layout, and any other id returns false. A value
            // of the wrong type fails the cast with ClassCastException.
            if (9 == variableId) {
            setViewModel((accessibility.BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    /**
     * Stores the model in the inherited dashboardState and sets 0x40000, so every field is reread
     * against the new model. It then notifies property 9 and schedules a rebind. A null model is
     * accepted: the next pass registers null in every slot and binds 0, 0.0f or null values.
     */
    public void setViewModel(@Nullable accessibility.BaseViewModel ViewModel) {
        this.dashboardState = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    
    /**
     * localFieldId is the slot number passed to updateRegistration in executeBindings, and each
     * case casts to the type registered in that slot. Returning true tells the framework that a
     * rebind is needed; unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelCollapsedIconRes((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModelFirstActionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelSecondActionVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelMToolbarBkgColor((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeModelGetBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeModelGetStatusDescriptionColor((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeModelGetStatusDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModelMToolbarTitleColor((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeModelLogoAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 9 :
                return onChangeModelClickListener((androidx.databinding.ObservableField<android.view.View.OnClickListener>) object, fieldId);
            case 10 :
                return onChangeModelGetLogoVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeModelFirstActionVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeModelSubtitleMaxLines((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeModelSecondActionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeModelGetHeaderVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeModelAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 16 :
                return onChangeModelGetStatusText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeModelMIconTint((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the id an observable reports when its whole value changes, and only that id
     * marks slot 0's bit 0x1. Every handler below works the same way: slot n sets bit 1<<n, up to
     * slot 17 at 0x20000.
     */
    private boolean onChangeModelCollapsedIconRes(androidx.databinding.ObservableInt ViewModelCollapsedIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFirstActionText(androidx.databinding.ObservableField<java.lang.String> ViewModelFirstActionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSecondActionVisibility(androidx.databinding.ObservableInt ViewModelSecondActionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMToolbarBkgColor(androidx.databinding.ObservableInt ViewModelMToolbarBkgColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetBackgroundColor(androidx.databinding.ObservableInt ViewModelGetBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetStatusDescriptionColor(androidx.databinding.ObservableInt ViewModelGetStatusDescriptionColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetStatusDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelGetStatusDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMToolbarTitleColor(androidx.databinding.ObservableInt ViewModelMToolbarTitleColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLogoAlpha(androidx.databinding.ObservableFloat ViewModelLogoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 later reapplies one listener to two buttons and the toolbar container.
     */
    private boolean onChangeModelClickListener(androidx.databinding.ObservableField<android.view.View.OnClickListener> ViewModelClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetLogoVisibility(androidx.databinding.ObservableInt ViewModelGetLogoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFirstActionVisibility(androidx.databinding.ObservableInt ViewModelFirstActionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSubtitleMaxLines(androidx.databinding.ObservableInt ViewModelSubtitleMaxLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSecondActionText(androidx.databinding.ObservableField<java.lang.String> ViewModelSecondActionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetHeaderVisible(androidx.databinding.ObservableBoolean ViewModelGetHeaderVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAlpha(androidx.databinding.ObservableFloat ViewModelAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGetStatusText(androidx.databinding.ObservableField<java.lang.String> ViewModelGetStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIconTint(androidx.databinding.ObservableInt ViewModelMIconTint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // Copies and clears the bits under the lock. A change that arrives while views are being
        // updated sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once for the whole pass. When it is null, every observable below resolves to null
        // and its value to the type's default.
        accessibility.BaseViewModel viewModel = this.dashboardState;
        float viewModelAlphaGet = 0.0f;
        int viewModelSecondActionVisibilityGet;
        int backgroundColor;
        int viewModelCollapsedIconResGet;
        float viewModelLogoAlphaGet;
        int viewModelMIconTintGet;
        int toolbarBkgColor;
        java.lang.String viewModelGetStatusDescriptionGet;
        int viewModelGetLogoVisibilityGet;
        int viewModelFirstActionVisibilityGet;
        java.lang.String viewModelSecondActionTextGet;
        int headerVisibility;
        int toolbarTitleColor;
        java.lang.String viewModelFirstActionTextGet;
        AppBarLayout.OnOffsetChangedListener viewModelOffsetListener;
        View.OnClickListener viewModelClickListenerGet;
        int viewModelSubtitleMaxLinesGet;
        int viewModelGetStatusDescriptionColorGet;
        java.lang.String viewModelGetStatusTextGet;
        // 0xfffff covers all twenty bits 0–19. With none set, nothing is read, and the else branch
        // only gives the locals their defaults.
        if ((dirtyFlags & 0xfffffL) != 0) {
            // Each block tests its own slot bit together with 0xc0000. Example: if only slot 7
            // changed, dirtyFlags is 0x80, so only the 0xc0080 block reads toolbarTextColor and
            // only the title color is reapplied. The other locals keep defaults that never reach a
            // view, because the apply steps below test the same masks.
            if ((dirtyFlags & 0xc0001L) != 0) {
                // Slot 0 observes getContentAlpha; its int is later given to
                // ImageBindingAdapter.setDrawableRes for toolbarTitle.
                androidx.databinding.ObservableInt viewModelCollapsedIconRes = (viewModel != null) ? viewModel.getContentAlpha() : null;
                // Points slot 0's listener at the current observable: a new model's observable
                // replaces the old one, and null detaches it.
                updateRegistration(0, viewModelCollapsedIconRes);
                viewModelCollapsedIconResGet = (viewModelCollapsedIconRes != null) ? viewModelCollapsedIconRes.get() : 0;
            } else {
                viewModelCollapsedIconResGet = 0;
            }
            if ((dirtyFlags & 0xc0002L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelFirstActionText = (viewModel != null) ? viewModel.getTitleText() : null;
                updateRegistration(1, viewModelFirstActionText);
                viewModelFirstActionTextGet = (viewModelFirstActionText != null) ? viewModelFirstActionText.get() : null;
            } else {
                viewModelFirstActionTextGet = null;
            }
            if ((dirtyFlags & 0xc0004L) != 0) {
                androidx.databinding.ObservableInt viewModelSecondActionVisibility = (viewModel != null) ? viewModel.getIconVisibility() : null;
                updateRegistration(2, viewModelSecondActionVisibility);
                viewModelSecondActionVisibilityGet = (viewModelSecondActionVisibility != null) ? viewModelSecondActionVisibility.get() : 0;
            } else {
                viewModelSecondActionVisibilityGet = 0;
            }
            if ((dirtyFlags & 0xc0008L) != 0) {
                androidx.databinding.ObservableInt viewModelMToolbarBkgColor = (viewModel != null) ? viewModel.toolbarBackgroundColor : null;
                updateRegistration(3, viewModelMToolbarBkgColor);
                int viewModelMToolbarBkgColorGet = (viewModelMToolbarBkgColor != null) ? viewModelMToolbarBkgColor.get() : 0;
                // The observable's value is used as a color resource id, which ContextCompat
                // resolves to a color int through the root view's context.
                toolbarBkgColor = ContextCompat.getColor(getRoot().getContext(), viewModelMToolbarBkgColorGet);
            } else {
                toolbarBkgColor = 0;
            }
            if ((dirtyFlags & 0xc0010L) != 0) {
                androidx.databinding.ObservableInt viewModelGetBackgroundColor = (viewModel != null) ? viewModel.getWhiteBackground() : null;
                updateRegistration(4, viewModelGetBackgroundColor);
                int viewModelGetBackgroundColorGet = (viewModelGetBackgroundColor != null) ? viewModelGetBackgroundColor.get() : 0;
                backgroundColor = ContextCompat.getColor(getRoot().getContext(), viewModelGetBackgroundColorGet);
            } else {
                backgroundColor = 0;
            }
            if ((dirtyFlags & 0xc0020L) != 0) {
                // Unlike the toolbar colors, the slot 5 value is not resolved here; it goes
                // unchanged to ViewBindingsKt.setTextColorRes.
                androidx.databinding.ObservableInt viewModelGetStatusDescriptionColor = (viewModel != null) ? viewModel.getObsidianColor() : null;
                updateRegistration(5, viewModelGetStatusDescriptionColor);
                viewModelGetStatusDescriptionColorGet = (viewModelGetStatusDescriptionColor != null) ? viewModelGetStatusDescriptionColor.get() : 0;
            } else {
                viewModelGetStatusDescriptionColorGet = 0;
            }
            if ((dirtyFlags & 0xc0040L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelGetStatusDescription = (viewModel != null) ? viewModel.getFooterText() : null;
                updateRegistration(6, viewModelGetStatusDescription);
                viewModelGetStatusDescriptionGet = (viewModelGetStatusDescription != null) ? viewModelGetStatusDescription.get() : null;
            } else {
                viewModelGetStatusDescriptionGet = null;
            }
            if ((dirtyFlags & 0xc0080L) != 0) {
                androidx.databinding.ObservableInt viewModelMToolbarTitleColor = (viewModel != null) ? viewModel.toolbarTextColor : null;
                updateRegistration(7, viewModelMToolbarTitleColor);
                int viewModelMToolbarTitleColorGet = (viewModelMToolbarTitleColor != null) ? viewModelMToolbarTitleColor.get() : 0;
                toolbarTitleColor = ContextCompat.getColor(getRoot().getContext(), viewModelMToolbarTitleColorGet);
            } else {
                toolbarTitleColor = 0;
            }
            if ((dirtyFlags & 0xc0100L) != 0) {
                androidx.databinding.ObservableFloat viewModelLogoAlpha = (viewModel != null) ? viewModel.getCollapsedAlpha() : null;
                updateRegistration(8, viewModelLogoAlpha);
                viewModelLogoAlphaGet = (viewModelLogoAlpha != null) ? viewModelLogoAlpha.get() : 0.0f;
            } else {
                viewModelLogoAlphaGet = 0.0f;
            }
            if ((dirtyFlags & 0xc0200L) != 0) {
                androidx.databinding.ObservableField<android.view.View.OnClickListener> viewModelClickListener = (viewModel != null) ? viewModel.getClickListeners() : null;
                updateRegistration(9, viewModelClickListener);
                viewModelClickListenerGet = (viewModelClickListener != null) ? viewModelClickListener.get() : null;
            } else {
                viewModelClickListenerGet = null;
            }
            if ((dirtyFlags & 0xc0400L) != 0) {
                androidx.databinding.ObservableInt viewModelGetLogoVisibility = (viewModel != null) ? viewModel.getBottomVisibility() : null;
                updateRegistration(10, viewModelGetLogoVisibility);
                viewModelGetLogoVisibilityGet = (viewModelGetLogoVisibility != null) ? viewModelGetLogoVisibility.get() : 0;
            } else {
                viewModelGetLogoVisibilityGet = 0;
            }
            if ((dirtyFlags & 0xc0800L) != 0) {
                androidx.databinding.ObservableInt viewModelFirstActionVisibility = (viewModel != null) ? viewModel.getTitleVisibility() : null;
                updateRegistration(11, viewModelFirstActionVisibility);
                viewModelFirstActionVisibilityGet = (viewModelFirstActionVisibility != null) ? viewModelFirstActionVisibility.get() : 0;
            } else {
                viewModelFirstActionVisibilityGet = 0;
            }
            if ((dirtyFlags & 0xc1000L) != 0) {
                // The slot 12 value becomes dashboardTextView's maximum line count.
                androidx.databinding.ObservableInt viewModelSubtitleMaxLines = (viewModel != null) ? viewModel.getSpanCount() : null;
                updateRegistration(12, viewModelSubtitleMaxLines);
                viewModelSubtitleMaxLinesGet = (viewModelSubtitleMaxLines != null) ? viewModelSubtitleMaxLines.get() : 0;
            } else {
                viewModelSubtitleMaxLinesGet = 0;
            }
            // The offset listener comes from a plain getter with no observable slot. It is fetched
            // only when the model is replaced or everything is invalidated; otherwise it stays
            // null and is not applied.
            viewModelOffsetListener = (dirtyFlags & 0xc0000L) != 0 && viewModel != null ? viewModel.getOffsetListener() : null;
            if ((dirtyFlags & 0xc2000L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelSecondActionText = (viewModel != null) ? viewModel.getSubtitleText() : null;
                updateRegistration(13, viewModelSecondActionText);
                viewModelSecondActionTextGet = (viewModelSecondActionText != null) ? viewModelSecondActionText.get() : null;
            } else {
                viewModelSecondActionTextGet = null;
            }
            if ((dirtyFlags & 0xc4000L) != 0) {
                androidx.databinding.ObservableBoolean viewModelGetHeaderVisible = (viewModel != null) ? viewModel.getVisible() : null;
                updateRegistration(14, viewModelGetHeaderVisible);
                boolean viewModelGetHeaderVisibleGet = (viewModelGetHeaderVisible != null) ? viewModelGetHeaderVisible.get() : false;
                if ((dirtyFlags & 0xc4000L) != 0) {
                    if (viewModelGetHeaderVisibleGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // true gives View.VISIBLE, while false or a null observable gives View.GONE. The
                // result is applied to the avatar container, the app bar and the toolbar.
                headerVisibility = viewModelGetHeaderVisibleGet ? View.VISIBLE : View.GONE;
            } else {
                headerVisibility = 0;
            }
            // This block has no else branch: viewModelAlphaGet keeps its 0.0f initializer when the
            // mask does not match or the observable is null.
            if ((dirtyFlags & 0xc8000L) != 0) {
                androidx.databinding.ObservableFloat viewModelAlpha = (viewModel != null) ? viewModel.getExpandedAlpha() : null;
                updateRegistration(15, viewModelAlpha);
                if (viewModelAlpha != null) {
                    viewModelAlphaGet = viewModelAlpha.get();
                }
            }
            // 0xd0000 is slot 16's bit 0x10000 plus 0xc0000; slot 17 below uses 0xe0000 the same
            // way.
            if ((dirtyFlags & 0xd0000L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelGetStatusText = (viewModel != null) ? viewModel.getHeaderText() : null;
                updateRegistration(16, viewModelGetStatusText);
                viewModelGetStatusTextGet = (viewModelGetStatusText != null) ? viewModelGetStatusText.get() : null;
            } else {
                viewModelGetStatusTextGet = null;
            }
            if ((dirtyFlags & 0xe0000L) != 0) {
                // transparentColor is read as a field, not through a getter. Its int tints
                // toolbarTitle's compound drawables.
                androidx.databinding.ObservableInt viewModelMIconTint = (viewModel != null) ? viewModel.transparentColor : null;
                updateRegistration(17, viewModelMIconTint);
                viewModelMIconTintGet = (viewModelMIconTint != null) ? viewModelMIconTint.get() : 0;
            } else {
                viewModelMIconTintGet = 0;
            }
        } else {
            // No bit was set, so nothing below is applied; these defaults only satisfy definite
            // assignment.
            viewModelOffsetListener = null;
            viewModelSecondActionTextGet = null;
            viewModelFirstActionTextGet = null;
            viewModelClickListenerGet = null;
            viewModelGetStatusDescriptionGet = null;
            viewModelGetStatusTextGet = null;
            viewModelFirstActionVisibilityGet = 0;
            viewModelGetLogoVisibilityGet = 0;
            viewModelGetStatusDescriptionColorGet = 0;
            viewModelSubtitleMaxLinesGet = 0;
            backgroundColor = 0;
            viewModelSecondActionVisibilityGet = 0;
            headerVisibility = 0;
            viewModelAlphaGet = 0.0f;
            viewModelLogoAlphaGet = 0.0f;
            toolbarTitleColor = 0;
            viewModelMIconTintGet = 0;
            toolbarBkgColor = 0;
            viewModelCollapsedIconResGet = 0;
        }
        // View.setAlpha exists from API 11, so the alpha updates run only on builds at or above
        // that level.
        if ((dirtyFlags & 0xc0100L) != 0 && getBuildSdkInt() >= 11) {
            this.activateNotificationView.setAlpha(viewModelLogoAlphaGet);
            this.toolbarLogo.setAlpha(viewModelLogoAlphaGet);
        }
        if ((dirtyFlags & 0xc4000L) != 0) {
            this.avatarContainer.setVisibility(headerVisibility);
            this.mainAppbar.setVisibility(headerVisibility);
            this.toolbarView.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0xc0200L) != 0) {
            ViewBindingsKt.setClickListener(this.btnFirstAction, viewModelClickListenerGet);
            ViewBindingsKt.setClickListener(this.btnSecondAction, viewModelClickListenerGet);
            ViewBindingsKt.setClickListener(this.collapsingToolBarContainer, viewModelClickListenerGet);
        }
        if ((dirtyFlags & 0xc8000L) != 0 && getBuildSdkInt() >= 11) {
            this.btnFirstAction.setAlpha(viewModelAlphaGet);
            this.btnSecondAction.setAlpha(viewModelAlphaGet);
            this.dashboardTextView.setAlpha(viewModelAlphaGet);
            this.webSecurityTextView.setAlpha(viewModelAlphaGet);
        }
        if ((dirtyFlags & 0xc0002L) != 0) {
            TextViewBindingAdapter.setText(this.btnFirstAction, viewModelFirstActionTextGet);
        }
        if ((dirtyFlags & 0xc0800L) != 0) {
            this.btnFirstAction.setVisibility(viewModelFirstActionVisibilityGet);
        }
        if ((dirtyFlags & 0xc2000L) != 0) {
            TextViewBindingAdapter.setText(this.btnSecondAction, viewModelSecondActionTextGet);
        }
        if ((dirtyFlags & 0xc0004L) != 0) {
            this.btnSecondAction.setVisibility(viewModelSecondActionVisibilityGet);
        }
        // Uses the same model-or-invalidate mask as the fetch above, so addOffsetListener runs
        // only when the listener was just refetched.
        if ((dirtyFlags & 0xc0000L) != 0) {
            ViewBindingsKt.addOffsetListener(this.mainAppbar, viewModelOffsetListener);
        }
        if ((dirtyFlags & 0xc0400L) != 0) {
            this.toolbarLogo.setVisibility(viewModelGetLogoVisibilityGet);
        }
        if ((dirtyFlags & 0xc0010L) != 0) {
            // The resolved color int is wrapped in a ColorDrawable before being set as
            // scrollContainer's background; toolbarView gets the same treatment further down.
            ViewBindingAdapter.setBackground(this.scrollContainer, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0xc0020L) != 0) {
            ViewBindingsKt.setTextColorRes(this.dashboardTextView, viewModelGetStatusDescriptionColorGet);
        }
        if ((dirtyFlags & 0xc1000L) != 0) {
            this.dashboardTextView.setMaxLines(viewModelSubtitleMaxLinesGet);
        }
        if ((dirtyFlags & 0xc0040L) != 0) {
            TextViewBindingAdapter.setText(this.dashboardTextView, viewModelGetStatusDescriptionGet);
        }
        if ((dirtyFlags & 0xc0001L) != 0) {
            // The drawable here, the tint, the text and the text color all target toolbarTitle,
            // but each sits under its own mask. A change in one observable rewrites only its own
            // property.
            ImageBindingAdapter.setDrawableRes(this.toolbarTitle, viewModelCollapsedIconResGet);
        }
        if ((dirtyFlags & 0xe0000L) != 0) {
            ViewBindingsKt.setCompoundDrawablesTint(this.toolbarTitle, viewModelMIconTintGet);
        }
        if ((dirtyFlags & 0xd0000L) != 0) {
            // Slot 16's text goes to both views, which keeps toolbarTitle and webSecurityTextView
            // in step.
            TextViewBindingAdapter.setText(this.toolbarTitle, viewModelGetStatusTextGet);
            TextViewBindingAdapter.setText(this.webSecurityTextView, viewModelGetStatusTextGet);
        }
        if ((dirtyFlags & 0xc0080L) != 0) {
            this.toolbarTitle.setTextColor(toolbarTitleColor);
        }
        if ((dirtyFlags & 0xc0008L) != 0) {
            ViewBindingAdapter.setBackground(this.toolbarView, Converters.convertColorToDrawable(toolbarBkgColor));
        }
    }
}
