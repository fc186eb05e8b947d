package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accountprivacy.EmailViewModel;

/**
 * Binding of the account privacy details dialog (layout
 * dialog_account_privacy_validate_description), bound to an EmailViewModel.
 */
public abstract class AccountDetailsBinding extends ViewDataBinding {
    protected AccountDetailsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable EmailViewModel viewModel);
}
