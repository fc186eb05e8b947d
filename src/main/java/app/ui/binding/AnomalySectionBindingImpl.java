package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.lantavia.security.ui.BDSwitchCompat;
import com.ssd.android.vipre.R;

/**
 * Binding of malware_behavioural_download_section, the settings part of the scan statistics
 * (ScanCountersBinding includes it). The layout has no variables: it only holds its views.
 */
public class AnomalySectionBindingImpl extends AnomalySectionBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_anomaly_section, 1);
        sViewsWithIds.put(R.id.behavioural_detection_toggle, 2);
        sViewsWithIds.put(R.id.behavioural_section_desc, 3);
        sViewsWithIds.put(R.id.behavioural_section_title, 4);
        sViewsWithIds.put(R.id.btn_behavioural_view_exceptions, 5);
        sViewsWithIds.put(R.id.download_scanner_desc, 6);
        sViewsWithIds.put(R.id.download_scanner_title, 7);
        sViewsWithIds.put(R.id.download_scanner_toggle, 8);
        sViewsWithIds.put(R.id.second_separator, 9);
        sViewsWithIds.put(R.id.top_separator, 10);
        sViewsWithIds.put(R.id.view_exceptions_separator, 11);
    }

    public AnomalySectionBindingImpl(@Nullable DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 12, null, sViewsWithIds));
    }

    private AnomalySectionBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (ConstraintLayout) bindings[1], (BDSwitchCompat) bindings[2],
                (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (Button) bindings[5],
                (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[7], (BDSwitchCompat) bindings[8],
                (ConstraintLayout) bindings[0], (View) bindings[9], (View) bindings[10], (View) bindings[11]);
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
