package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import app.dashboard.cards.AutopilotCardState;

import com.ssd.android.vipre.R;

/**
 * Binding of card_autopilot, the dashboard's autopilot recommendation card, to its view model
 * (variable 9): the header opens the autopilot explanation, the card shows the feature, its
 * description and icon, the activate button acts (onClose) and "not now" dismisses
 * (onPrimaryAction). Any change of the view model's observables rebinds the whole card.
 */
public class AutopilotCardBindingImpl extends AutopilotCardBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private volatile boolean dirty;

    static {
        sViewsWithIds.put(R.id.activate_btn, 1);
        sViewsWithIds.put(R.id.autopilot_icon, 2);
        sViewsWithIds.put(R.id.content_tv, 3);
        sViewsWithIds.put(R.id.not_now_btn, 4);
        sViewsWithIds.put(R.id.subtitle_tv, 5);
        sViewsWithIds.put(R.id.title_icon, 6);
        sViewsWithIds.put(R.id.title_tv, 7);
    }

    public AutopilotCardBindingImpl(@Nullable DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 8, null, sViewsWithIds));
    }

    private AutopilotCardBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 8, (Button) bindings[1], (LinearLayout) bindings[0], (ImageView) bindings[2],
                (TextView) bindings[3], (Button) bindings[4], (TextView) bindings[5], (ImageView) bindings[6],
                (TextView) bindings[7]);
        autopilotCard.setTag(null);
        setRootTag(root);
        activateBtn.setOnClickListener(v -> {
            if (viewModel != null) viewModel.onClose();
        });
        notNowBtn.setOnClickListener(v -> {
            if (viewModel != null) viewModel.onPrimaryAction();
        });
        View.OnClickListener autopilot = v -> {
            if (viewModel != null) viewModel.onAutopilotClick();
        };
        titleIcon.setOnClickListener(autopilot);
        titleTv.setOnClickListener(autopilot);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != 9) {
            return false;
        }
        viewModel = (AutopilotCardState) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        AutopilotCardState model = viewModel;
        if (model == null) {
            return;
        }
        Observable[] fields = {model.getTitle(), model.getDescription(), model.getStyledDescription(), model.getFooterText(),
                model.getButtonText(), model.getIconRes(), model.getActionVisibility(), model.getSecondaryVisibility()};
        for (int i = 0; i < fields.length; i++) {
            updateRegistration(i, fields[i]);
        }
        titleTv.setText(model.getTitle().get());
        subtitleTv.setText(model.getDescription().get());
        contentTv.setText(model.getStyledDescription().get());
        activateBtn.setText(model.getFooterText().get());
        notNowBtn.setText(model.getButtonText().get());
        if (model.getIconRes().get() != 0) {
            autopilotIcon.setImageResource(model.getIconRes().get());
        }
        activateBtn.setVisibility(model.getActionVisibility().get());
        notNowBtn.setVisibility(model.getSecondaryVisibility().get());
    }
}
