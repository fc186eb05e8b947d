package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import accountprivacy.AccountPrivacyViewModel;
import ee.DipUpsellBanner;

/**
 * Binds avatar_account_privacy: the add-account button and the upsell banner (its text and
 * visibility), both clicking through the view model's listener.
 */
public class AvatarAccountPrivacyBindingImpl extends AvatarAccountPrivacyBinding {
    private final Button addButton;
    private final TextView bannerView;
    private AccountPrivacyViewModel viewModel;
    private boolean dirty = true;

    public AvatarAccountPrivacyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    private AvatarAccountPrivacyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        addButton = (Button) bindings[1];
        bannerView = (TextView) bindings[2];
        root.setTag(null);
        addButton.setTag(null);
        bannerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable AccountPrivacyViewModel viewModel) {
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
        DipUpsellBanner banner = viewModel != null ? viewModel.getBanner() : null;
        ObservableInt visibility = banner != null ? banner.getVisibility() : null;
        updateRegistration(0, visibility);
        View.OnClickListener listener = viewModel != null ? viewModel.getClickListeners().get() : null;
        addButton.setOnClickListener(listener);
        bannerView.setOnClickListener(listener);
        if (banner != null && banner.getText() != 0) {
            bannerView.setText(banner.getText());
        }
        bannerView.setVisibility(visibility != null ? visibility.get() : View.GONE);
    }
}
