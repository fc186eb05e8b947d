package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.deploy.DeployShareViewModel;

import com.squareup.phrase.Phrase;
import com.ssd.android.vipre.R;

/**
 * Binds DeployShareViewModel to fragment_deploy_share: the title (first-time or next-time text)
 * and the deploy link the view model holds. Dirty bits: 0x1 the view model, 0x2 full rebind.
 */
public class DeployShareBindingImpl extends DeployShareBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bottom_space, 3);
        sViewsWithIds.put(R.id.deploy_close_btn, 4);
        sViewsWithIds.put(R.id.deploy_share_btn, 5);
        sViewsWithIds.put(R.id.link_validity, 6);
        sViewsWithIds.put(R.id.step_one, 7);
        sViewsWithIds.put(R.id.step_two, 8);
        sViewsWithIds.put(R.id.top_space, 9);
    }
    private long mDirtyFlags = -1L;

    public DeployShareBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private DeployShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Space) bindings[9]
            );
        ((View) bindings[0]).setTag(null);
        this.link.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable DeployShareViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeployShareViewModel vm = this.viewModel;
        if ((dirtyFlags & 0x3L) != 0 && vm != null) {
            this.title.setText(Phrase.from(getRoot().getContext().getString(vm.getTitleResId()))
                    .put("company_name", getRoot().getContext().getString(R.string.company_name))
                    .format());
            this.link.setText(vm.getDeployLinkValue().getValue());
        }
    }
}
