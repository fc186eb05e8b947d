package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.exceptions.ExceptionsViewModel;

import com.ssd.android.vipre.R;

/**
 * Binds layout_malware_scanner_exceptions: the subtitle shows the string resource held by the view
 * model's subtitle, and follows its changes.
 */
public class ExceptionsBindingImpl extends ExceptionsBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.exceptions_empty_state, 2);
        sViewsWithIds.put(R.id.exceptions_recycler_view, 3);
        sViewsWithIds.put(R.id.exceptions_subtitle, 4);
        sViewsWithIds.put(R.id.exceptions_title, 5);
    }

    private boolean dirty = true;

    public ExceptionsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ExceptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[1], ConstraintRootBinding.bind((View) bindings[2]),
                (RecyclerView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[0]);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(ExceptionsViewModel viewModel) {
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
        ObservableInt text = viewModel != null ? viewModel.getSubtitle() : null;
        updateRegistration(0, text);
        if (text != null && text.get() != 0) {
            subtitle.setText(text.get());
        }
    }
}
