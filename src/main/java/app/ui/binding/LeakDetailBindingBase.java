package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import account.privacy.LeakRecord;
import accountprivacy.AccountLeaksViewModel;

/**
 * Views of a leak row (layout item_leaks_list): the icon, separator, status icon, title and
 * subtitle; the row's leak and the view model its clicks go to.
 */
public abstract class LeakDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final View horizontalSeparator;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    @Nullable
    protected LeakRecord mLeak;
    @Nullable
    protected AccountLeaksViewModel mViewModel;

    protected LeakDetailBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView icon,
                                    View horizontalSeparator, ImageView statusIcon, TextView title, TextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.horizontalSeparator = horizontalSeparator;
        this.statusIcon = statusIcon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
