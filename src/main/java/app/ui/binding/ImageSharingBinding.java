/*
 * Concrete data binding for an image-sharing layout with a ConstraintLayout root and two
 * ImageViews. Construction maps the three views by id, passes the two images to ShareImagesBinding
 * and marks everything dirty. setModel and setPresenter only store their variables.
 * executeBindings writes nothing to the views and just clears the dirty state.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import androidx.databinding.DataBindingComponent;
import sharing.CardContent;
import sharing.DetailPresenter;

public class ImageSharingBinding extends ShareImagesBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps views that carry no binding expression to their slots in the mapped array: imgShared to
     * 1 and imgAvTest to 2, with slot 0 being the root.
     */
    private static final SparseIntArray SPARSE_IDS = new SparseIntArray();

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the full-rebind bit. hasPendingBindings reports true until executeBindings
            // resets the flags to 0.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 7 routes to setModel and 8 to setPresenter. Any other id returns false to
        // signal it was not handled.
        if (7 == variableId) {
            this.setModel((CardContent) variable);
        } else {
            if (8 != variableId) {
                return false;
            }

            this.setPresenter((DetailPresenter) variable);
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    public void setModel(CardContent model) {
        this.model = model;
    }

    public void setPresenter(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    private ImageSharingBinding(DataBindingComponent component, View presenter, Object[] ids) {
        // Slot 2 is passed as the first image and slot 1 as the second, the reverse of their table
        // order. The root's tag is cleared after mapping.
        super(component, presenter, 0, (ImageView) ids[2], (ImageView) ids[1]);
        this.rootLayout = (ConstraintLayout) ids[0];
        this.rootLayout.setTag(null);
        this.setRootTag(presenter);
        this.invalidateAll();
    }

    static {
        SPARSE_IDS.put(R.id.imgShared, 1);
        SPARSE_IDS.put(R.id.imgAvTest, 2);
    }

    public ImageSharingBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of mapped views, and the private constructor reads the returned array by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, SPARSE_IDS));
    }
}
