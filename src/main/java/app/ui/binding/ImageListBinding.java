/*
 * Binds an image-list layout whose four ImageViews are found by id and have no bound expressions.
 * The superclass receives those views and zero observable slots. Model and presenter can be set
 * through setVariable, but no view reads them, so executeBindings only clears the pending bits.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ssd.android.vipre.R;

public class ImageListBinding extends ShareIconsBinding {
    
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        // Indices 1–4 of the bindings array; index 0 is the root ConstraintLayout, which
        // mapBindings finds by its binding tag.
        viewsWithIds.put(R.id.imageView3, 1);
        viewsWithIds.put(R.id.imgPcMag, 2);
        viewsWithIds.put(R.id.imgShared, 3);
        viewsWithIds.put(R.id.imgAvTest, 4);
    }
    /**
     * Starts fully set so the binding counts as pending. invalidateAll narrows it to 0x4, and
     * executeBindings clears it to zero.
     */
    private long dirtyFlags = -1L;
    
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    
    
    public ImageListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ImageListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ids 7 and 8 select model and presenter, and other ids return false. A value of the
            // wrong type fails its cast with ClassCastException.
            if (7 == variableId) {
            setModel((app.ui.detail.CardContent) variable);
        }
        else if (8 == variableId) {
            setPresenter((app.ui.detail.DetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    /**
     * Only stores the value in the inherited field. It sets no dirty bit and requests no rebind,
     * because executeBindings reads neither this field nor presenter.
     */
    public void setModel(@Nullable app.ui.detail.CardContent Model) {
        this.model = Model;
    }
    public void setPresenter(@Nullable app.ui.detail.DetailPresenter Presenter) {
        this.presenter = Presenter;
    }
    
    /**
     * With zero slots registered, no observable is tracked, so every call returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // Clearing the bits makes hasPendingBindings return false; no view is touched.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
