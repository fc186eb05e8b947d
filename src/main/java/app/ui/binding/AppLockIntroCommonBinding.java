package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import ub.AntiTheftViewModelContract;

/**
 * Binding of applock_intro_common: the intro's title, description and button from the view model;
 * the layout's own texts stay while there is none.
 */
public class AppLockIntroCommonBinding extends ViewDataBinding {
    private final TextView title;
    private final TextView description;
    private final Button button;
    private AntiTheftViewModelContract viewModel;
    private boolean dirty;

    public AppLockIntroCommonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        title = root.findViewById(R.id.applock_intro_title);
        description = root.findViewById(R.id.applock_intro_description);
        button = root.findViewById(R.id.applock_intro_button);
        button.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onContinue();
            }
        });
        root.setTag(null);
        setRootTag(root);
    }

    public void setViewModel(AntiTheftViewModelContract viewModel) {
        this.viewModel = viewModel;
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 9) {
            return false;
        }
        setViewModel((AntiTheftViewModelContract) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (viewModel != null) {
            title.setText(viewModel.getTitleText().get());
            description.setText(viewModel.getDescriptionText().get());
            button.setText(viewModel.getButtonText().get());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
