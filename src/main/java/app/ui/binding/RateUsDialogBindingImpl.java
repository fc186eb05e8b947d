package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ratings.RateUsViewModelApi;

/**
 * Binds RateUsViewModelApi (variable 9) to card_rate_us_new_design: the title and the two button
 * texts, and the buttons' clicks. Dirty bits: 0x1 title, 0x2 positive text, 0x4 negative text,
 * 0x8 the view model, 0x10 full rebind.
 */
public class RateUsDialogBindingImpl extends RateUsDialogBinding {
    private long mDirtyFlags = -1L;

    public RateUsDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private RateUsDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.cardRateUs.setTag(null);
        this.negativeBtn.setTag(null);
        this.positiveBtn.setTag(null);
        this.rateUsContent.setTag(null);
        setRootTag(root);
        this.positiveBtn.setOnClickListener(v -> {
            if (viewModel != null) viewModel.onPositiveClicked();
        });
        this.negativeBtn.setOnClickListener(v -> {
            if (viewModel != null) viewModel.onNegativeClicked();
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    public void setViewModel(@Nullable RateUsViewModelApi viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != 9) {
            return false;
        }
        setViewModel((RateUsViewModelApi) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RateUsViewModelApi vm = this.viewModel;
        ObservableField<String> title = vm == null ? null : vm.getTitle();
        ObservableField<String> positive = vm == null ? null : vm.getPositiveText();
        ObservableField<String> negative = vm == null ? null : vm.getNegativeText();
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, title);
            TextViewBindingAdapter.setText(this.rateUsContent, title == null ? null : title.get());
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, positive);
            TextViewBindingAdapter.setText(this.positiveBtn, positive == null ? null : positive.get());
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, negative);
            TextViewBindingAdapter.setText(this.negativeBtn, negative == null ? null : negative.get());
        }
    }
}
