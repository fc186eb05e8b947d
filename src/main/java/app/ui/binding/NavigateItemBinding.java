package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import accountprivacy.AccountLeakItem;
import accountprivacy.ResultCallback;

/**
 * Views of an account row (layout item_account_list): status icon, e-mail, status text and the
 * arrow with its title; the row's item and the listener its clicks go to.
 */
public abstract class NavigateItemBinding extends ViewDataBinding {
    @NonNull
    public final View horizontalSeparator;
    @NonNull
    public final ImageView accountsStatusIcon;
    @NonNull
    public final TextView itemEmail;
    @NonNull
    public final TextView itemStatus;
    @NonNull
    public final ImageView navigateIcon;
    @NonNull
    public final TextView navigateTitle;

    @Nullable
    protected ResultCallback viewModel;
    @Nullable
    protected AccountLeakItem presenter;

    protected NavigateItemBinding(Object bindingComponent, View root, int localFieldCount, View horizontalSeparator,
                                  ImageView accountsStatusIcon, TextView itemEmail, TextView itemStatus,
                                  ImageView navigateIcon, TextView navigateTitle) {
        super(bindingComponent, root, localFieldCount);
        this.horizontalSeparator = horizontalSeparator;
        this.accountsStatusIcon = accountsStatusIcon;
        this.itemEmail = itemEmail;
        this.itemStatus = itemStatus;
        this.navigateIcon = navigateIcon;
        this.navigateTitle = navigateTitle;
    }
}
