package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import accountprivacy.AccountLeaksViewModel;
import app.breach.BreachAccount;

/**
 * Binds fragment_leaks_list: the title and progress of the AccountLeaksViewModel, the e-mail of the
 * account shown and its leak rows (the view model's LeaksAdapter).
 */
public class LeaksListBindingImpl extends LeaksListBinding {
    private final TextView title;
    private final TextView email;
    private final ProgressBar progress;
    private final RecyclerView leaks;
    private AccountLeaksViewModel presenter;
    private BreachAccount account;
    private boolean dirty = true;

    public LeaksListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }

    private LeaksListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        title = (TextView) bindings[1];
        email = (TextView) bindings[2];
        progress = (ProgressBar) bindings[3];
        leaks = (RecyclerView) bindings[4];
        root.setTag(null);
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable AccountLeaksViewModel presenter) {
        this.presenter = presenter;
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable BreachAccount viewModel) {
        this.account = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public synchronized void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        invalidateAll();
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        ObservableField<String> titleText = presenter != null ? presenter.getTitle() : null;
        ObservableInt progressVisibility = presenter != null ? presenter.getProgressVisibility() : null;
        updateRegistration(0, titleText);
        updateRegistration(1, progressVisibility);
        title.setText(titleText != null ? titleText.get() : null);
        email.setText(account != null ? account.getEmail() : null);
        progress.setVisibility(progressVisibility != null ? progressVisibility.get() : View.GONE);
        if (presenter != null && leaks.getAdapter() != presenter.getLeaksAdapter()) {
            leaks.setAdapter(presenter.getLeaksAdapter());
        }
    }
}
