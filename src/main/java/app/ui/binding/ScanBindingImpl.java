package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import accountprivacy.AccountLeakItem;
import accountprivacy.AccountPrivacyViewModel;
import accountprivacy.AccountsAdapter;

/**
 * Binds fragment_list_account_privacy to the screen's AccountPrivacyViewModel: the subtitle, the
 * progress while scanning, the scan button (visibility and click) and the account rows.
 */
public class ScanBindingImpl extends ScanBinding {
    private boolean dirty = true;

    public ScanBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, null));
    }

    private ScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (RecyclerView) bindings[6], (FrameLayout) bindings[5], null,
                (Button) bindings[4], null, null, null, null, (ProgressBar) bindings[3],
                (TextView) bindings[2], (TextView) bindings[1], null, null, null);
        root.setTag(null);
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setAccountItem(@Nullable AccountPrivacyViewModel accountItem) {
        this.accountItem = accountItem;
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
        AccountPrivacyViewModel model = accountItem;
        ObservableField<String> subtitle = model != null ? model.getSubtitle() : null;
        ObservableBoolean scanning = model != null ? model.getScanning() : null;
        ObservableBoolean actionVisible = model != null ? model.getActionVisible() : null;
        ObservableList<AccountLeakItem> accounts = model != null ? model.getAccounts() : null;
        updateRegistration(0, subtitle);
        updateRegistration(1, scanning);
        updateRegistration(2, actionVisible);
        updateRegistration(3, accounts);
        scanSubtitle.setText(subtitle != null ? subtitle.get() : null);
        progressBar.setVisibility(scanning != null && scanning.get() ? View.VISIBLE : View.GONE);
        btnSecondAction.setVisibility(actionVisible == null || actionVisible.get() ? View.VISIBLE : View.GONE);
        btnSecondAction.setOnClickListener(model != null ? model.getClickListeners().get() : null);
        if (accounts != null && accountRecyclerView.getAdapter() != null) {
            AccountsAdapter.bindItems(accountRecyclerView, accounts);
        }
    }
}
