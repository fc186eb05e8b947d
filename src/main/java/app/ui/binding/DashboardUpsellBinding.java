/*
 * Data-binding class that keeps a status card's views in step with a DeviceStateItem view model.
 * The view model's nine observable fields are each registered under a local field id from 0 to 8;
 * when one changes, onFieldChange sets a matching bit in mDirtyFlags. The library then calls
 * executeBindings, which snapshots and clears those bits, re-reads only the fields whose bits are
 * set, and pushes the values into the logo, icon, title, subtitle and container views. Replacing
 * the view model or calling invalidateAll sets a higher bit that every block tests, so all nine
 * fields are re-read and re-registered at once.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui2.DeviceStateItem;

import accessibility.ViewBindingsKt;
import app.ui.bindingadapters.ImageBindingAdapter;

import com.ssd.android.vipre.R;

public class DashboardUpsellBinding extends ScanStatusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps ids of views that have no binding expressions to their slots 5, 6 and 7 in the array
     * that mapBindings fills, so the constructor can pass the guidelines and container to the
     * superclass by index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineH, 5);
        sViewsWithIds.put(R.id.guidelineV, 6);
        sViewsWithIds.put(R.id.dashboard_upsell_container, 7);
    }

    private final ImageView logoView;

    /**
     * Bits 0x1 through 0x100 mark the nine observable fields in registration order, 0x200 marks a
     * new view model and 0x400 marks invalidateAll; starting at -1 sets every bit until the first
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public DashboardUpsellBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree and returns an array of 8 views indexed by layout tag or
        // by sViewsWithIds, which the private constructor then unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DashboardUpsellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed to the superclass is the number of local field ids, which must match the
        // nine cases in onFieldChange and the nine updateRegistration slots in executeBindings.
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags the layout used to mark bound views, now that mapBindings has found
        // them.
        this.dashboardStatusContainer.setTag(null);
        this.logoView = (android.widget.ImageView) bindings[4];
        this.logoView.setTag(null);
        this.scanIcon.setTag(null);
        this.scanSubtitle.setTag(null);
        this.scanTitle.setTag(null);
        setRootTag(root);
        // Called last so the first executeBindings pass runs with every view already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, but 0x400 is included in every mask in executeBindings, so all
        // blocks still run on the next pass.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a field, a new view model or invalidateAll, means
            // executeBindings has work left to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 9, the same id passed to notifyPropertyChanged in setViewModel, is
        // accepted; any other id returns false so the caller knows nothing was set.
        if (9 == variableId) {
            setViewModel((DeviceStateItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DeviceStateItem ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is part of every mask, so a new view model, or null, makes the next pass
            // re-read and re-register all nine observables from it.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateRegistration; for example a change to the
        // observable registered in slot 5 arrives here as 5 and sets bit 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLogoVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitleMaxLines((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelStatusText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelStatusDescriptionColor((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelStatusDescription((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelLogoAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 6 :
                return onChangeViewModelIconRes((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelIconTint((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelClickListener((androidx.databinding.ObservableField<android.view.View.OnClickListener>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLogoVisibility(androidx.databinding.ObservableInt ViewModelGetLogoVisibility, int fieldId) {
        // Field id 0 is what a plain observable reports when its whole value changes; any other
        // field id is ignored and returns false so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleMaxLines(androidx.databinding.ObservableInt ViewModelSubtitleMaxLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusText(androidx.databinding.ObservableField<String> ViewModelGetStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusDescriptionColor(androidx.databinding.ObservableInt ViewModelGetStatusDescriptionColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusDescription(androidx.databinding.ObservableField<String> ViewModelGetStatusDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogoAlpha(androidx.databinding.ObservableFloat ViewModelLogoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconRes(androidx.databinding.ObservableInt ViewModelGetIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconTint(androidx.databinding.ObservableInt ViewModelMIconTint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClickListener(androidx.databinding.ObservableField<android.view.View.OnClickListener> ViewModelClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelStatusDescriptionGet = null;
        android.view.View.OnClickListener viewModelClickListenerGet = null;
        int viewModelLogoVisibilityGetG = 0;
        int viewModelSubtitleMaxLinesGetG = 0;
        int viewModelStatusDescriptionColorGetG = 0;
        java.lang.String viewModelStatusTextGet = null;
        int viewModelIconResGetG = 0;
        float viewModelLogoAlphaGetG = 0;
        int viewModelIconTintGetG = 0;

        DeviceStateItem viewModel = this.mViewModel;
        androidx.databinding.ObservableFloat viewModelLogoAlpha = null;
        androidx.databinding.ObservableInt viewModelSubtitleMaxLines = null;
        androidx.databinding.ObservableInt viewModelStatusDescriptionColor = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStatusText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStatusDescription = null;
        androidx.databinding.ObservableField<android.view.View.OnClickListener> viewModel7ClickListener = null;
        androidx.databinding.ObservableInt viewModelLogoVisibility = null;
        androidx.databinding.ObservableInt viewModelIconRes = null;
        androidx.databinding.ObservableInt viewModelIconTint = null;

        // Each block tests 0x600 plus its own bit, so it runs for its own field change, a new view
        // model or invalidateAll; a change of bit 0x20 alone, with mask 0x620, runs only the alpha
        // blocks.
        if ((dirtyFlags & 0x601L) != 0) {

                if (viewModel != null) {
                    // read viewModel.logoVisibility
                    viewModelLogoVisibility = viewModel.getBottomVisibility();
                }
            // Moves the slot-0 listener from the previously registered observable to the new one;
            // with a null view model it registers null, and the view later gets the default 0.
            updateRegistration(0, viewModelLogoVisibility);


                if (viewModelLogoVisibility != null) {
                    // read viewModel.logoVisibility.get()
                    viewModelLogoVisibilityGetG = viewModelLogoVisibility.get();
                }
        }
        if ((dirtyFlags & 0x602L) != 0) {

                if (viewModel != null) {
                    // read viewModel.subtitleMaxLines
                    viewModelSubtitleMaxLines = viewModel.getSpanCount();
                }
            updateRegistration(1, viewModelSubtitleMaxLines);


                if (viewModelSubtitleMaxLines != null) {
                    // read viewModel.subtitleMaxLines.get()
                    viewModelSubtitleMaxLinesGetG = viewModelSubtitleMaxLines.get();
                }
        }
        if ((dirtyFlags & 0x604L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.getHeaderText();
                }
            updateRegistration(2, viewModelStatusText);


                if (viewModelStatusText != null) {
                    // read viewModel.statusText.get()
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
        }
        if ((dirtyFlags & 0x608L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusDescriptionColor
                    viewModelStatusDescriptionColor = viewModel.getObsidianColor();
                }
            updateRegistration(3, viewModelStatusDescriptionColor);


                if (viewModelStatusDescriptionColor != null) {
                    // read viewModel.statusDescriptionColor.get()
                    viewModelStatusDescriptionColorGetG = viewModelStatusDescriptionColor.get();
                }
        }
        if ((dirtyFlags & 0x610L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusDescription
                    viewModelStatusDescription = viewModel.getFooterText();
                }
            updateRegistration(4, viewModelStatusDescription);


                if (viewModelStatusDescription != null) {
                    // read viewModel.statusDescription.get()
                    viewModelStatusDescriptionGet = viewModelStatusDescription.get();
                }
        }
        if ((dirtyFlags & 0x620L) != 0) {

                if (viewModel != null) {
                    // read viewModel.logoAlpha
                    viewModelLogoAlpha = viewModel.getCollapsedAlpha();
                }
            updateRegistration(5, viewModelLogoAlpha);


                if (viewModelLogoAlpha != null) {
                    // read viewModel.logoAlpha.get()
                    viewModelLogoAlphaGetG = viewModelLogoAlpha.get();
                }
        }
        if ((dirtyFlags & 0x640L) != 0) {

                if (viewModel != null) {
                    // read viewModel.iconRes
                    viewModelIconRes = viewModel.getFentaRelIcon();
                }
            updateRegistration(6, viewModelIconRes);


                if (viewModelIconRes != null) {
                    // read viewModel.iconRes.get()
                    viewModelIconResGetG = viewModelIconRes.get();
                }
        }
        if ((dirtyFlags & 0x680L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mIconTint
                    viewModelIconTint = viewModel.transparentColor;
                }
            updateRegistration(7, viewModelIconTint);


                if (viewModelIconTint != null) {
                    // read viewModel.mIconTint.get()
                    viewModelIconTintGetG = viewModelIconTint.get();
                }
        }
        // The click listener is read as the value held in the observable, and it stays null when
        // the view model or the observable is null.
        if ((dirtyFlags & 0x700L) != 0) {

                if (viewModel != null) {
                    // read viewModel.clickListener
                    viewModel7ClickListener = viewModel.getClickListeners();
                }
            updateRegistration(8, viewModel7ClickListener);


                if (viewModel7ClickListener != null) {
                    // read viewModel.clickListener.get()
                    viewModelClickListenerGet = viewModel7ClickListener.get();
                }
        }
        if ((dirtyFlags & 0x700L) != 0) {

            // Applied through a helper to the container view, which may receive a null listener
            // when none is set.
            ViewBindingsKt.setClickListener(this.dashboardStatusContainer, viewModelClickListenerGet);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // Alpha defaults to 0 when no observable is present, so a null view model leaves the
            // logo fully transparent.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                        this.logoView.setAlpha(viewModelLogoAlphaGetG);
            }
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // The default of 0 equals View.VISIBLE, so the logo stays visible when no visibility
            // observable is registered.
            this.logoView.setVisibility(viewModelLogoVisibilityGetG);
        }
        if ((dirtyFlags & 0x640L) != 0) {

                // The icon value is passed as an int to the adapter, which sets it on the
                // animation view; tint is applied separately below.
                ImageBindingAdapter.setAnimationRes(this.scanIcon, viewModelIconResGetG);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            ViewBindingsKt.setAnimationColor(this.scanIcon, viewModelIconTintGetG);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            ViewBindingsKt.setTextColorRes(this.scanSubtitle, viewModelStatusDescriptionColorGetG);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // With no view model the default 0 is passed here, and setMaxLines(0) leaves the
            // subtitle showing no lines.
            this.scanSubtitle.setMaxLines(viewModelSubtitleMaxLinesGetG);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // Subtitle text and its color come from two separate observables, so either can change
            // without touching the other.
            TextViewBindingAdapter.setText(this.scanSubtitle, viewModelStatusDescriptionGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            TextViewBindingAdapter.setText(this.scanTitle, viewModelStatusTextGet);
        }
    }

}
