/*
 * Maps a ConstraintLayout root and four views with IDs into the base class for the ripple card
 * layout, but binds no expressions. setModel and setPresenter, reached directly or through
 * setVariable with IDs 7 and 8, only store their argument, and executeBindings only clears the
 * dirty flags.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import awards.CardContent;
import awards.DetailPresenter;

import com.ssd.android.vipre.R;

public class RippleCardBinding extends RippleCardBindingBase {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These take slots 1 to 4 of the five-slot array from mapBindings; slot 0 is the root.
        sViewsWithIds.put(R.id.rippleView, 1);
        sViewsWithIds.put(R.id.imgPcMag, 2);
        sViewsWithIds.put(R.id.imgShared, 3);
        sViewsWithIds.put(R.id.imgAvTest, 4);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public RippleCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RippleCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so onFieldChange always returns false.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (com.lantavia.security.ui.RippleView) bindings[1]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets only 0x4, so hasPendingBindings reports true until the first pass clears it.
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returning false for any other ID tells the caller that this binding has no such
        // variable.
        if (7 == variableId) {
            setModel((CardContent) variable);
        } else if (8 == variableId) {
            setPresenter((DetailPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound from the variables, only the pending flags are cleared
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public void setModel(@Nullable CardContent Model) {
        // Stores the model without marking anything dirty or requesting a rebind, so nothing in
        // this class reacts to the change.
        this.boundModel = Model;
    }

    public void setPresenter(@Nullable DetailPresenter Presenter) {
        // Also only stored; no rebind follows.
        this.boundPresenter = Presenter;
    }
}
