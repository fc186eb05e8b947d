/*
 * Data binding for a shimmer placeholder whose only bound value is the container's visibility,
 * read from the view model's ObservableInt. Setting the view model, or a change in that
 * observable, sets bits in mDirtyFlags and requests a rebind. executeBindings then reads and
 * clears the flags under the lock, re-registers the observable and applies its value. Six child
 * views go to the superclass; the container is kept here.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.zenvoto.ZenvotoUpsellViewModel;

public class ShimmerPlaceholderBinding extends ZenvotoPlaceholderBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child id to its slot in the array from mapBindings; slot 0 is not listed here and
     * holds the container.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ssd.android.vipre.R.id.placeholder_view1, 1);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.placeholder_view2, 2);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.placeholder_view3, 3);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.placeholder_view4, 4);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.placeholder_view5, 5);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.shimmer_view, 6);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mContainer;
    /**
     * Bit 0x1 means the observable changed, 0x2 a new view model, 0x4 a full rebind; starting at
     * -1 sets every bit.
     */
    private long mDirtyFlags = -1L;

    public ShimmerPlaceholderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 slots: one for the container plus the six ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ShimmerPlaceholderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields, here only the visibility ObservableInt at
        // local field 0.
        super(bindingComponent, root, 1
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[6]
        );
        this.mContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tag once mapping is done; setRootTag then stores this binding on the
        // root so it can be found from the view.
        this.mContainer.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags; 0x4 alone is enough, because executeBindings
            // runs whenever any of the low three bits is set.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onVisibilityChanged(androidx.databinding.ObservableInt VisibilityField
            , int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the generic id that ObservableInt.set notifies with; returning true
            // tells the base class to schedule a rebind.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ZenvotoUpsellViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // 9 is the id of the viewModel variable
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setViewModel((ZenvotoUpsellViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id but 9 so the caller knows the variable was not taken; a
            // value of another type for 9 throws ClassCastException.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing in one locked step means a change during the pass sets fresh
            // bits and triggers another pass.
            mDirtyFlags = 0;
        }
        int viewModelVisibility = 0;
        androidx.databinding.ObservableInt VisibilityField = null;
        ZenvotoUpsellViewModel viewModel = this.mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.visibility
                    VisibilityField = viewModel.getVisibility();
                }
            // Also called with null, which drops the listener on the old observable.
            updateRegistration(0, VisibilityField);


                if (VisibilityField != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibility = VisibilityField.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: a view model whose visibility is 8 (View.GONE) gives flags 0x2 and hides
            // the container; if the view model or its observable is null, the value stays 0, which
            // is View.VISIBLE.
            this.mContainer.setVisibility(viewModelVisibility);
        }
    }
}
