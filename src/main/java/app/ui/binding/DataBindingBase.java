package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ub.AntiTheftViewModelContract;

/** Base of the app lock intro binding: the included common intro and the view model. */
public abstract class DataBindingBase extends ViewDataBinding {
    protected final AppLockIntroCommonBinding commonIntro;
    protected AntiTheftViewModelContract viewModel;

    protected DataBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                              AppLockIntroCommonBinding commonIntro, View container) {
        super(bindingComponent, root, localFieldCount);
        this.commonIntro = commonIntro;
    }

    public abstract void setViewModel(AntiTheftViewModelContract viewModel);
}
