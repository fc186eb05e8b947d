package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accountprivacy.AccountLeaksViewModel;
import app.breach.BreachAccount;

/**
 * Binding of the leak list of one account (layout fragment_leaks_list): the account shown and the
 * view model that handles the list.
 */
public abstract class LeaksListBinding extends ViewDataBinding {
    protected LeaksListBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setPresenter(@Nullable AccountLeaksViewModel presenter);

    public abstract void setViewModel(@Nullable BreachAccount viewModel);
}
