package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import accountprivacy.AccountPrivacyViewModel;

/**
 * Binding of the account privacy header (layout avatar_account_privacy), bound to the screen's
 * AccountPrivacyViewModel.
 */
public abstract class AvatarAccountPrivacyBinding extends ViewDataBinding {
    protected AvatarAccountPrivacyBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AccountPrivacyViewModel viewModel);

    @NonNull
    public static AvatarAccountPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.avatar_account_privacy, root, attachToRoot);
    }
}
