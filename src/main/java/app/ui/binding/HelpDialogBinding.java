package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accountprivacy.TextInputViewModel;

/**
 * Binding of the account privacy input dialog (layout dialog_account_privacy), bound to a
 * TextInputViewModel.
 */
public abstract class HelpDialogBinding extends ViewDataBinding {
    @Nullable
    protected TextInputViewModel viewModel;

    /** content is the dialog's content view as generated bindings pass it; it is not kept. */
    protected HelpDialogBinding(Object bindingComponent, View root, int localFieldCount, @Nullable View content) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable TextInputViewModel viewModel);
}
