/*
 * Fills a scan statistics screen from a WhiteListEntry: the visibility of the counters area, four
 * scan counters and their total, the threat count, and an included anomaly section. setViewModel
 * stores the entry, sets a dirty bit and requests a rebind. executeBindings then reads each
 * observable, registers a listener on it so later changes come back through onFieldChange, and
 * writes the views. The included settings binding is invalidated along with this one, counted in
 * hasPendingBindings and run at the end of every executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lantavia.security.antimalware.white.WhiteListEntry;
import com.github.mikephil.charting.charts.PieChart;
import com.ssd.android.vipre.R;

import androidx.databinding.DataBindingComponent;

/**
 * Binds the counters section visibility, the counters and an included settings layout. Dirty bits:
 * 1 settings child, 2 counter visibility field, 4 view model, 8 full rebind, 16 a count (fields 2
 * to 5 the scans of each kind, 6 the threats).
 */
public class ScanCountersBinding extends StatsBinding {

    /**
     * One include group at index 0 places the anomaly layout's binding at mapped slot 5, out of 26
     * slots.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps views without binding expressions to the slots the private constructor reads by index.
     */
    private static final SparseIntArray SPARSE_IDS;

    // views
    private final LinearLayout rootLayout;


    private long dirtyFlags = -1L;

    public ScanCountersBinding(DataBindingComponent bindingComponent, View contentView) {
        this(bindingComponent, contentView, mapBindings(bindingComponent, contentView, 26, INCLUDES, SPARSE_IDS));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Checked outside the lock; pending work in the included section alone is enough to return
        // true.
        if (settings.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 8 instead of ORing it, so earlier bits are replaced. 8 lies in both the 0xe
            // and 0x1c masks, so visibility and every count are rewritten.
            dirtyFlags = 8L;
        }

        settings.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object contentView, int fieldId) {
        // Cases 2 to 6 share one dirty bit, so a change to any single count rewrites all counters
        // and both totals together.
        switch (index) {
            case 0:
                return markSettingsDirty((AnomalySectionBinding) contentView, fieldId);
            case 1:
                return markCounterVisibilityDirty((ObservableInt) contentView, fieldId);
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return markCountDirty(fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(WhiteListEntry ViewModel) {
        viewModel = ViewModel;

        synchronized (this) {
            dirtyFlags |= 4L;
        }

        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        int countersVisibility = 0;

        WhiteListEntry mViewModel = viewModel;
        // 0xe is 2|4|8: a visibility change, a new model or a full rebind. The inner test repeats
        // the same mask.
        if ((mDirtyFlags & 0xeL) != 0) {
            if ((mDirtyFlags & 0xeL) != 0) {
                ObservableInt mVisibilityO = (mViewModel != null) ? mViewModel.getCounterSectionVisibility() : null;
                this.updateRegistration(1, mVisibilityO);


                if (mVisibilityO != null) {
                    // With no model or observable the value stays 0, which is View.VISIBLE, so the
                    // counters are shown.
                    countersVisibility = mVisibilityO.get();
                }
            }
        }

        if ((mDirtyFlags & 0xeL) != 0) {
            // The separator and the stats block share the one visibility value.
            this.detectionStatisticsSeparator.setVisibility(countersVisibility);

            this.stats.setVisibility(countersVisibility);
        }
        // 0x1c is 4|8|16: a new view model, a full rebind or a changed count shows every count again.
        if ((mDirtyFlags & 0x1cL) != 0) {
            // Reached for bits 4, 8 or 16 but not for a visibility change alone. A null model
            // yields null observables here.
            ObservableLong manual = mViewModel != null ? mViewModel.getManualScans() : null;
            ObservableLong automatic = mViewModel != null ? mViewModel.getAutomaticScans() : null;
            ObservableLong behavioural = mViewModel != null ? mViewModel.getBehaviouralScans() : null;
            ObservableLong download = mViewModel != null ? mViewModel.getDownloadScans() : null;
            LiveData<Long> threats = mViewModel != null ? mViewModel.getThreats() : null;
            // Slots 2 to 5 take the four scan counters and slot 6 the threats LiveData. Passing
            // null drops any listener left from a previous model.
            updateRegistration(2, manual);
            updateRegistration(3, automatic);
            updateRegistration(4, behavioural);
            updateRegistration(5, download);
            updateLiveDataRegistration(6, threats);
            // Each show call writes its counter and returns the value, so the total is the sum of
            // what is displayed. For example, counts 3, 5, 0 and 2 give a total of 10.
            long total = show(manualScansCounter, manual) + show(automaticScansCounter, automatic)
                    + show(behaviouralScansCounter, behavioural) + show(downloadScansCounter, download);
            // A missing LiveData or an unset value is shown as 0 threats.
            Long threatCount = threats != null ? threats.getValue() : null;
            totalScansCounter.setText(totalScansCounter.getResources().getString(R.string.scans_total, total));
            threatsCounterDesc.setText(threatsCounterDesc.getResources().getString(R.string.threats_detected,
                    threatCount != null ? threatCount : 0L));
        }
        // Runs the included section every time, whatever the flags are.
        executeBindingsOn(settings);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Only variable id 9 is handled; any other id returns false.
        if (9 == variableId) {
            setViewModel((WhiteListEntry) variable);
        } else {
            handled = false;
        }

        return handled;
    }


    // Constructor
    private ScanCountersBinding(DataBindingComponent bindingComponent, View contentView, Object[] settings) {
        // 7 is the local field count, matching the cases 0 to 6 in onFieldChange. Indices 3 and 4
        // come from the id table and are wrapped only when present; otherwise null is passed.
        super(bindingComponent, contentView, 7,
                (TextView) settings[10],
                (AppCompatTextView) settings[20],
                (AppCompatTextView) settings[21],
                (Barrier) settings[11],
                (Barrier) settings[14],
                (AppCompatTextView) settings[22],
                (AppCompatTextView) settings[23],
                (TextView) settings[7],
                (LinearLayout) settings[17],
                (Guideline) settings[16],
                (View) settings[1],
                (PieChart) settings[15],
                (AppCompatTextView) settings[24],
                (AppCompatTextView) settings[25],
                settings[3] != null ? ShareContentBinding.bind((View) settings[3]) : null,
                (TextView) settings[9],
                settings[4] != null ? ShareContentBinding3.bind((View) settings[4]) : null,
                (AppCompatTextView) settings[18],
                (AppCompatTextView) settings[19],
                (AnomalySectionBinding) settings[5],
                (ConstraintLayout) settings[2],
                (LinearLayout) settings[8],
                (TextView) settings[13],
                (TextView) settings[12],
                (Guideline) settings[6]);

        // The views with binding expressions have their mapping tags cleared, as do the root and
        // stats below.
        this.detectionStatisticsSeparator.setTag(null);

        this.rootLayout = (LinearLayout) settings[0];
        this.rootLayout.setTag(null);

        // Links the included section to this binding before invalidateAll, which calls
        // settings.invalidateAll.
        setContainedBinding(this.settings);
        this.stats.setTag(null);
        setRootTag(contentView);
        invalidateAll();
    }

    static {
        // 26 matches the slot count passed to mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(26);

        INCLUDES.setIncludes(0,
                new String[]{"malware_behavioural_download_section"},
                new int[]{5},
                new int[]{R.layout.malware_behavioural_download_section});

        SPARSE_IDS = new SparseIntArray();
        SPARSE_IDS.put(R.id.lastBlockedThreats, 3);
        SPARSE_IDS.put(R.id.learnMore, 4);
        SPARSE_IDS.put(R.id.totalScansGuideline, 6);
        SPARSE_IDS.put(R.id.chartTitle, 7);
        SPARSE_IDS.put(R.id.tagSection, 8);
        SPARSE_IDS.put(R.id.lastMonthTag, 9);
        SPARSE_IDS.put(R.id.allTimeTag, 10);
        SPARSE_IDS.put(R.id.barrier1, 11);
        SPARSE_IDS.put(R.id.totalScansCounter, 12);
        SPARSE_IDS.put(R.id.threatsCounterDesc, 13);
        SPARSE_IDS.put(R.id.barrier2, 14);
        SPARSE_IDS.put(R.id.donutChart, 15);
        SPARSE_IDS.put(R.id.countersGuideline, 16);
        SPARSE_IDS.put(R.id.counters, 17);
        SPARSE_IDS.put(R.id.manualScansCounter, 18);
        SPARSE_IDS.put(R.id.manualScansCounterTag, 19);
        SPARSE_IDS.put(R.id.automaticScansCounter, 20);
        SPARSE_IDS.put(R.id.automaticScansCounterTag, 21);
        SPARSE_IDS.put(R.id.behaviouralScansCounter, 22);
        SPARSE_IDS.put(R.id.behaviouralScansCounterTag, 23);
        SPARSE_IDS.put(R.id.downloadScansCounter, 24);
        SPARSE_IDS.put(R.id.downloadScansCounterTag, 25);
    }

    private boolean markSettingsDirty(AnomalySectionBinding settings, int i) {
        // Only field id 0, a whole-object change of the section, sets bit 1.
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /** Shows a count (0 without one) and returns it. */
    private static long show(TextView view, ObservableLong count) {
        long value = count != null ? count.get() : 0L;
        view.setText(String.valueOf(value));
        return value;
    }

    /**
     * Only field id 0 marks the count bit.
     */
    private boolean markCountDirty(int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean markCounterVisibilityDirty(ObservableInt settings, int i) {
        // Only field id 0 sets bit 2, which falls inside the 0xe mask and so reapplies visibility.
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
}
