/*
 * Binds one action button's enabled state, text, visibility and click listener to four observables
 * of an AccountPrivacyViewModel. Each observable sits in a local slot 0 to 3. A change in it, a
 * new view model from setViewModel, or invalidateAll sets a bit in dirtyFlags and requests a
 * rebind. executeBindings takes those bits, re-reads and re-registers only the observables whose
 * masks overlap them, and applies the values to btnFirstAction. The layout's other views are only
 * passed to the superclass and are never written here.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import accountprivacy.AccountPrivacyViewModel;
import com.ssd.android.vipre.R;

public class FirstActionBinding extends EmailItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 and 3 of the 4-slot bindings array are found by id; slot 0 is the root and slot 1
     * the action button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_email, 2);
        sViewsWithIds.put(R.id.horizontalSeparator, 3);
    }

    public FirstActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FirstActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed local fields, one per slot handled in onFieldChange.
        super(bindingComponent, root, 4
                , (TextView) bindings[1]
                , (View) bindings[3]
                , (TextView) bindings[2]
        );
        this.btnFirstAction.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private final ConstraintLayout root;
    /**
     * Bits: 1 slot 0 (enabled), 2 slot 1 (text), 4 slot 2 (visibility), 8 slot 3 (listener), 16
     * new view model, 32 full rebind. It holds all ones until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is in every mask in executeBindings, so a full rebind rewrites all four button
            // properties.
            dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean z = true;
        // Only variable id 9 is accepted; any other id returns false.
        if (9 != variableId) {
            z = false;
        } else {
            setViewModel((AccountPrivacyViewModel) variable);
        }
        return z;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0:
                return onFirstActionEnabledChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onFirstActionTextChanged((ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onFirstActionVisibilityChanged((ObservableInt) object, fieldId);
            case 3:
                return onClickListenerChanged((ObservableField<android.view.View.OnClickListener>) object, fieldId);
        }
        return false;
    }

    private boolean onFirstActionEnabledChanged(ObservableBoolean ViewModelFirstActionEnabled, int fieldId) {
        // Only fieldId 0, meaning the whole observable changed, sets a bit; any other id is
        // reported as not handled.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFirstActionTextChanged(ObservableField<java.lang.String> ViewModelFirstActionText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onFirstActionVisibilityChanged(ObservableInt ViewModelFirstActionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onClickListenerChanged(ObservableField<android.view.View.OnClickListener> ViewModelClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }


    /**
     * Bit 16 is in all four read masks, so on the next pass every observable is re-read and moved
     * over to the new view model.
     */
    public void setViewModel(AccountPrivacyViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 16L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a change during the pass sets its bit again and gets
        // a pass of its own.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AccountPrivacyViewModel viewModel = this.viewModel;


        ObservableBoolean viewModelFirstActionEnabled = null;
        ObservableField<java.lang.String> viewModelFirstActionText = null;
        // These defaults apply when the view model or an observable is null: disabled, visibility
        // 0, null text and a null listener.
        boolean androidDatabindingViewDataBindingSafeUnboxViewModelFirstActionEnabledG = false;
        int viewModelFirstActionVisibilityG = 0;
        java.lang.String viewModelFirstActionTextG = null;
        ObservableField<android.view.View.OnClickListener> viewModelClickListener = null;
        android.view.View.OnClickListener viewModelClickListenerG = null;
        ObservableInt viewModelFirstActionVisibility = null;


        if ((dirtyFlags & 63L) != 0) {


            // 49 is bits 1, 16 and 32. A text change sets 2. Then 2 & 49 = 0 while 2 & 50 = 2, so
            // only the text is re-read and applied.
            if ((dirtyFlags & 49L) != 0) {

                if (viewModel != null) {
                    // read viewModel.firstActionEnabled
                    viewModelFirstActionEnabled = viewModel.getResultsVisible();
                }
                // Registers slot 0 before reading, so later changes come back through
                // onFieldChange; with no view model, null is registered.
                updateRegistration(0, viewModelFirstActionEnabled);


                if (viewModelFirstActionEnabled != null) {
                    // read viewModel.firstActionEnabled.get()
                    androidDatabindingViewDataBindingSafeUnboxViewModelFirstActionEnabledG = viewModelFirstActionEnabled.get();
                }
            }
            if ((dirtyFlags & 50L) != 0) {

                if (viewModel != null) {
                    // read viewModel.firstActionText
                    viewModelFirstActionText = viewModel.getTitleText();
                }
                updateRegistration(1, viewModelFirstActionText);


                if (viewModelFirstActionText != null) {
                    // read viewModel.firstActionText.get()
                    viewModelFirstActionTextG = viewModelFirstActionText.get();
                }
            }
            if ((dirtyFlags & 52L) != 0) {

                if (viewModel != null) {
                    // read viewModel.firstActionVisibility
                    viewModelFirstActionVisibility = viewModel.getTitleVisibility();
                }
                updateRegistration(2, viewModelFirstActionVisibility);


                if (viewModelFirstActionVisibility != null) {
                    // read viewModel.firstActionVisibility.get()
                    viewModelFirstActionVisibilityG = viewModelFirstActionVisibility.get();
                }
            }
            // 56 is bits 8, 16 and 32: the listener is re-read on its own change, on a new view
            // model or on a full rebind.
            if ((dirtyFlags & 56L) != 0) {

                if (viewModel != null) {
                    // read viewModel.clickListener
                    viewModelClickListener = viewModel.getClickListeners();
                }
                updateRegistration(3, viewModelClickListener);


                if (viewModelClickListener != null) {
                    // read viewModel.clickListener.get()
                    viewModelClickListenerG = viewModelClickListener.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 56L) != 0) {

            // The listener is applied through accessibility.ViewBindingsKt, which receives null
            // when none is available.
            accessibility.ViewBindingsKt.setClickListener(this.btnFirstAction, viewModelClickListenerG);
        }
        if ((dirtyFlags & 50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnFirstAction, viewModelFirstActionTextG);
        }
        if ((dirtyFlags & 52L) != 0) {

            // The observable's int goes straight to setVisibility, so it must be View.VISIBLE,
            // INVISIBLE or GONE; the null default of 0 equals View.VISIBLE.
            this.btnFirstAction.setVisibility(viewModelFirstActionVisibilityG);
        }
        if ((dirtyFlags & 49L) != 0) {

            this.btnFirstAction.setEnabled(androidDatabindingViewDataBindingSafeUnboxViewModelFirstActionEnabledG);
        }
    }
}
