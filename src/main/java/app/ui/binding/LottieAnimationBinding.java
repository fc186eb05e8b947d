/*
 * Binds a Lottie avatar view to two observable integers of a BaseViewModel: one chooses the
 * animation resource and one the tint color. setViewModel sets bit 4 and requests a rebind.
 * executeBindings registers listeners on both observables, so later changes reach onFieldChange,
 * which sets bit 1 for the animation and bit 2 for the tint. Each output is rewritten only when
 * its own bit, the model bit or the full-rebind bit 8 is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import accessibility.BaseViewModel;
import accessibility.ViewBindingsKt;
import app.ui.bindingadapters.ImageBindingAdapter;
import androidx.databinding.DataBindingComponent;

public class LottieAnimationBinding extends AvatarBinding {

    /**
     * There are no includes and no expression-free views; the only mapped view is the
     * LottieAnimationView at slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts EMPTY_INCLUDE = null;
    private static final SparseIntArray EMPTY_SPARSE_ARRAY = null;

    private long dirtyFlags = -1L;

    public LottieAnimationBinding(DataBindingComponent bindingComponent, View contentView) {
        this(bindingComponent, contentView, mapBindings(bindingComponent, contentView, 1, EMPTY_INCLUDE, EMPTY_SPARSE_ARRAY));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is the full-rebind bit. It lies inside both the 0xd and 0xe masks, so both the
            // animation and the tint are rewritten.
            dirtyFlags = 8L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object contentView, int fieldId) {
        switch (index) {
            case 0:
                return markViewModelDirty((ObservableInt) contentView, fieldId);
            case 1:
                return markViewModelTintDirty((ObservableInt) contentView, fieldId);
        }
        return false;
    }

    public void setViewModel(BaseViewModel ViewModel) {
        content = ViewModel;

        synchronized (this) {
            dirtyFlags |= 4L;
        }

        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int notificationVisibility = 0;
        int mViewModelT = 0;

        BaseViewModel baseViewModel = this.content;
        // 0xf covers every bit. 0xd is 1|4|8 for the animation and 0xe is 2|4|8 for the tint. For
        // example, a tint change alone leaves flags of 0x2, so only the color is reapplied.
        if ((mDirtyFlags & 0xfL) != 0) {
            if ((mDirtyFlags & 0xdL) != 0) {
                ObservableInt observableComposition = (baseViewModel != null) ? baseViewModel.getFentaRelIcon() : null;
                // Registering in slot 0 moves the listener from the previous observable to this
                // one, or removes it when null is passed. Without it, model changes would never
                // reach onFieldChange.
                this.updateRegistration(0, observableComposition);

                if (observableComposition != null) {
                    // The variable named notificationVisibility holds the value given to
                    // setAnimationRes. It stays 0 when there is no model or observable.
                    notificationVisibility = observableComposition.get();
                }
            }
            if ((mDirtyFlags & 0xeL) != 0) {
                ObservableInt tintColor = (baseViewModel != null) ? baseViewModel.transparentColor : null;
                this.updateRegistration(1, tintColor);

                if (tintColor != null) {
                    // With no model or observable, 0 is passed as the color.
                    mViewModelT = tintColor.get();
                }
            }
        }

        if ((mDirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setAnimationRes(this.avatarImage, notificationVisibility);
        }
        if ((mDirtyFlags & 0xeL) != 0) {
            ViewBindingsKt.setAnimationColor(this.avatarImage, mViewModelT);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        if (9 == variableId) {
            setViewModel((BaseViewModel) variable);
        } else {
            handled = false;
        }

        return handled;
    }


    // Constructor
    private LottieAnimationBinding(DataBindingComponent bindingComponent, View content, Object[] avatarView) {
        // 2 local fields, one for each observable registered in executeBindings.
        super(bindingComponent, content, 2,
                (LottieAnimationView) avatarView[0]);

        this.avatarImage.setTag(null);
        this.setRootTag(content);
        this.invalidateAll();
    }

    private boolean markViewModelDirty(ObservableInt ViewModel, int notificationVisibility) {
        // Only field id 0 sets the bit; other ids return false. The same rule applies to the tint
        // method below.
        if (notificationVisibility == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean markViewModelTintDirty(ObservableInt viewModel, int tintColor) {
        if (tintColor == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
}
