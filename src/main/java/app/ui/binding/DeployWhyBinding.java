package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

/**
 * Binding of fragment_deploy_why: the "why protect other devices" screen's close and install
 * buttons. It binds no values.
 */
public class DeployWhyBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.deploy_why_button, 1);
        sViewsWithIds.put(R.id.deploy_why_close_btn, 2);
    }

    public final Button deployWhyButton;

    public final ImageView deployWhyCloseBtn;

    public DeployWhyBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DeployWhyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.deployWhyButton = (Button) bindings[1];
        this.deployWhyCloseBtn = (ImageView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    public static DeployWhyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (DeployWhyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy_why, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
