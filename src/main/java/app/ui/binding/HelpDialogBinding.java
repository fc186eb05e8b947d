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
    /**
     * Content view of the dialog, when the layout gives it an id; null otherwise.
     */
    @Nullable
    public final View content;

    @Nullable
    protected TextInputViewModel viewModel;

    protected HelpDialogBinding(Object bindingComponent, View root, int localFieldCount, @Nullable View content) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
    }

    public abstract void setViewModel(@Nullable TextInputViewModel viewModel);
}
