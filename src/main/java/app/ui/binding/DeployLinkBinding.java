/*
 * Keeps a link text view and a link-validity view in step with a DeployShareViewModel through data
 * binding. A change can come from setViewModel, or from one of two observed LiveData slots through
 * onFieldChange. Each change ORs a bit into dirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the lock, reads only the view-model values whose masks overlap
 * them, re-registers the LiveData it read, and writes only the affected views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import app.deploy.DeployShareViewModel;
import com.ssd.android.vipre.R;

public class DeployLinkBinding extends DeployShareBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 to 2 are not listed here and are
     * filled from the layout's binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.deploy_close_btn, 3);
        sViewsWithIds.put(R.id.topSpace, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.stepOne, 6);
        sViewsWithIds.put(R.id.stepTwo, 7);
        sViewsWithIds.put(R.id.bottomSpace, 8);
        sViewsWithIds.put(R.id.deploy_share_btn, 9);
    }

    public DeployLinkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten is the bindings array size, one more than the highest slot, 9, used here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private DeployLinkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 for the validity LiveData and slot 1 for the link
        // value, matching onFieldChange.
        super(bindingComponent, root, 2
                , (Space) bindings[8]
                , (ImageView) bindings[3]
                , (Button) bindings[9]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (Space) bindings[4]
        );
        // Clears the tags mapBindings used to locate the bound views.
        this.link.setTag(null);
        this.linkValidity.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private final LinearLayout rootLayout;
    /**
     * Bits: 1 validity changed, 2 link value changed, 4 view model replaced, 8 full rebind. It
     * starts as all ones, so work is pending until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 8 is in both read masks and so on its own
            // refreshes every view.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean z = true;
        // Only variable id 9 is accepted; any other id returns false. A value of the wrong type
        // throws ClassCastException at the cast.
        if (9 != variableId) {
            z = false;
        } else {
            setViewModel((DeployShareViewModel) variable);
        }
        return z;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onDeployLinkValidityChanged((LiveData<Integer>) object, fieldId);
            case 1:
                return onDeployLinkValueChanged((LiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onDeployLinkValidityChanged(LiveData<Integer> ViewModelDeployLinkValidity, int fieldId) {
        // fieldId 0 means the LiveData value as a whole changed; any other id is reported as not
        // handled.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onDeployLinkValueChanged(LiveData<String> ViewModelDeployLinkValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(DeployShareViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets its bit again and gets its own pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DeployShareViewModel viewModel = this.viewModel;

        java.lang.String viewModelDeployLinkValueF = null;
        LiveData<Integer> viewModelDeployLinkValidity = null;
        LiveData<String> viewModelDeployLinkValue = null;
        java.lang.Integer viewModelDeployLinkValidityF = null;


        if ((dirtyFlags & 15L) != 0) {


            // 13 is bits 1, 4 and 8. If setViewModel alone left 4, then 4 & 13 = 4 and validity is
            // re-read. If only the link value changed, 2 & 13 = 0 and this block is skipped.
            if ((dirtyFlags & 13L) != 0) {

                if (viewModel != null) {
                    // read viewModel.deployLinkValidity
                    viewModelDeployLinkValidity = viewModel.getButtonTextRes();
                }
                // Registers before reading, so later changes to this LiveData return through
                // onFieldChange slot 0; with no view model the slot is registered with null.
                updateLiveDataRegistration(0, viewModelDeployLinkValidity);


                if (viewModelDeployLinkValidity != null) {
                    // read viewModel.deployLinkValidity.getValue()
                    viewModelDeployLinkValidityF = viewModelDeployLinkValidity.getValue();
                }
            }
            // 14 is bits 2, 4 and 8: the link value is re-read on its own change, on a new view
            // model or on a full rebind.
            if ((dirtyFlags & 14L) != 0) {

                if (viewModel != null) {
                    // read viewModel.deployLinkValue
                    viewModelDeployLinkValue = viewModel.getDeployLinkValue();
                }
                updateLiveDataRegistration(1, viewModelDeployLinkValue);


                if (viewModelDeployLinkValue != null) {
                    // read viewModel.deployLinkValue.getValue()
                    viewModelDeployLinkValueF = viewModelDeployLinkValue.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.link, viewModelDeployLinkValueF);
        }
        if ((dirtyFlags & 13L) != 0) {

            // The validity view receives the LiveData object itself, not its current value.
            accessibility.ViewBindingsKt.setValidityHours(this.linkValidity, viewModelDeployLinkValidity);
        }
    }
}
