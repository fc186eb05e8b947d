/*
 * Declares the view handles and the view-model variable for the exceptions screen layout, and
 * inflates that layout through the data binding runtime. A subclass implements setViewModel and
 * does the binding. The static methods return whatever binding the runtime builds for the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.exceptions.ExceptionsViewModel;
import com.ssd.android.vipre.R;

public abstract class ExceptionsBinding extends ViewDataBinding {

    // variables
    protected ExceptionsViewModel viewModel;
    // views
    public final TextView closeBtn;
    /**
     * Binding of an included layout, so its views are reached through it rather than directly.
     */
    public final ConstraintRootBinding emptyState;
    public final RecyclerView recyclerView;
    public final TextView subtitle;
    public final TextView title;
    public final LinearLayout root;

    protected ExceptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
                                , TextView close
                                , ConstraintRootBinding exceptionsEmptyState
                                , RecyclerView exceptionsRecyclerView
                                , TextView exceptionsSubtitle
                                , TextView exceptionsTitle
                                , LinearLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeBtn = close;
        this.emptyState = exceptionsEmptyState;
        this.recyclerView = exceptionsRecyclerView;
        this.subtitle = exceptionsSubtitle;
        this.title = exceptionsTitle;
        this.root = root;
    }

    @NonNull
    public static ExceptionsBinding inflate(@NonNull LayoutInflater userInflate) {
        // Uses the app-wide default binding component; inflateWithComponent takes an explicit one.
        return inflateWithComponent(userInflate, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(ExceptionsViewModel viewModel);

    @Deprecated
    @NonNull
    public static ExceptionsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and does not attach, so the caller must add the root view to a
        // container itself.
        return (ExceptionsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_malware_scanner_exceptions,
                null, false, component);
    }
}
