package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import accountprivacy.EmailViewModel;

/**
 * Binds dialog_account_privacy_validate_description to an EmailViewModel (an account, its
 * validation or a leak): title, e-mail, description and content, the error and progress, and the
 * two buttons, whose clicks go to the view model.
 */
public class AccountDetailsBindingImpl extends AccountDetailsBinding {
    private final Object[] views;
    private EmailViewModel viewModel;
    private boolean dirty = true;

    public AccountDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, null));
    }

    private AccountDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        views = bindings;
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable EmailViewModel viewModel) {
        this.viewModel = viewModel;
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
        EmailViewModel model = viewModel;
        ObservableInt contentVisibility = model != null ? model.getContentVisibility() : null;
        ObservableInt progressVisibility = model != null ? model.getProgressVisibility() : null;
        ObservableField<String> error = model != null ? model.getErrorMessage() : null;
        updateRegistration(0, contentVisibility);
        updateRegistration(1, progressVisibility);
        updateRegistration(2, error);
        text(1, model != null ? model.getTitle() : null);
        text(2, model != null ? model.getEmail() : null);
        text(4, model != null ? model.getDescription() : null);
        text(5, model != null ? model.getContent() : null);
        text(6, error != null ? error.get() : null);
        text(8, model != null ? model.getButtonText() : null);
        text(9, model != null ? model.getStatusText() : null);
        ((View) views[3]).setVisibility(contentVisibility != null ? contentVisibility.get() : View.VISIBLE);
        ((ProgressBar) views[7]).setVisibility(progressVisibility != null ? progressVisibility.get() : View.GONE);
        ((Button) views[8]).setOnClickListener(model != null ? v -> model.onPrimaryClick() : null);
        ((Button) views[9]).setOnClickListener(model != null ? v -> model.onSecondaryClick() : null);
    }

    private void text(int index, String value) {
        TextView view = (TextView) views[index];
        view.setText(value);
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
