/*
 * Binds a layout holding a title, a description and a separator, with no variables or observed
 * fields, so its update cycle has nothing to compute. The constructor maps the three views by ID
 * into the superclass, and the dirty flag only records whether a pending pass has run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

public class TitleDescriptionBinding2 extends TitleDescriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These are slots 1 to 3 of the 4-entry bindings array; slot 0 is read as the LinearLayout
        // root.
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvDescription, 2);
        sViewsWithIds.put(R.id.horizontalSeparator, 3);
    }

    // views
    @SuppressWarnings("unused")
    @NonNull
    private final LinearLayout linearRoot;

    private long mDirtyFlags = -1L;

    public TitleDescriptionBinding2(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                4, sIncludes, sViewsWithIds));
    }

    private TitleDescriptionBinding2(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // Zero local fields, since nothing here is observed.
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[1]
        );

        this.linearRoot = (LinearLayout) bindings[0];
        this.linearRoot.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one bit marks a pass as pending; executeBindings only clears it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable ID without storing the value.
        boolean variableSet = true;
        return variableSet;
    }
}
