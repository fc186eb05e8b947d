/*
 * Binds a usage-statistics card to a UsageStatsViewModel. Seven LiveData values from the model
 * drive the counter text, the description's text and typeface, and the visibility of a
 * confirmation group, a separator, a report button and a features-disabled text, while five views
 * forward taps to model methods. Each LiveData has a local slot from 0 to 6 and a dirty bit from
 * 0x1 to 0x40 in slot order; 0x80 marks a new view model and 0x100 a full invalidate. Callbacks
 * and setters set bits under the instance lock and request a rebind. executeBindings takes and
 * clears the bits, recomputes only the values whose own bit or 0x80 or 0x100 is set, and writes
 * them to the views.
 */
package app.ui.binding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

import accessibility.ViewBindingsKt;
import view.click.ClickForwarder;
import usage.stats.dashboard.UsageStatsViewModel;

public class StatsCardBinding extends CardUsageStatsBinding implements ClickForwarder.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps IDs to slots 10 to 12 of the 13-entry bindings array, which the constructor reads
        // as an animation view, a barrier and a guideline.
        sViewsWithIds.put(R.id.stats_card_image, 10);
        sViewsWithIds.put(R.id.stats_card_barrier, 11);
        sViewsWithIds.put(R.id.stats_card_vertical_guideline, 12);
    }

    // views
    @NonNull
    private final CardView statsCard;

    /**
     * Starts with all bits set, so the binding reports pending work until the first
     * executeBindings; invalidateAll then narrows the flags to 0x100.
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener clickListener4;

    private final View.OnClickListener clickListener2;

    private final View.OnClickListener clickListener5;

    private final View.OnClickListener clickListener3;

    private final View.OnClickListener clickListener1;

    public StatsCardBinding(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                13, sIncludes, sViewsWithIds));
    }

    private StatsCardBinding(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // Seven local slots, one for each LiveData that executeBindings registers, numbered 0 to
        // 6.
        super(
                bindingComponent,
                root,
                7,
                (androidx.constraintlayout.widget.Barrier) bindings[11],
                (ImageView) bindings[1],
                (androidx.constraintlayout.widget.Group) bindings[5],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (LottieAnimationView) bindings[10],
                (Button) bindings[7],
                (View) bindings[4],
                (androidx.constraintlayout.widget.Guideline) bindings[12],
                (Button) bindings[6],
                (Button) bindings[8],
                (TextView) bindings[9]
        );

        this.statsCard = (CardView) bindings[0];
        this.statsCard.setTag(null);

        // The tags of the bound views are cleared once the views have been mapped into fields.
        this.closeButton.setTag(null);
        this.confirmationGroup.setTag(null);
        this.counter.setTag(null);
        this.description.setTag(null);
        this.noButton.setTag(null);
        this.separator.setTag(null);
        this.yesButton.setTag(null);
        this.completeReportButton.setTag(null);
        this.featuresDisabledText.setTag(null);

        setRootTag(root);

        // onViewClicked maps source IDs to model calls: 1 close, 2 yes, 3 no, 4 complete report, 5
        // features-disabled text, matching the listener each view gets in executeBindings.
        clickListener4 = new ClickForwarder(this, 4);
        clickListener2 = new ClickForwarder(this, 2);
        clickListener5 = new ClickForwarder(this, 5);
        clickListener3 = new ClickForwarder(this, 3);
        clickListener1 = new ClickForwarder(this, 1);
        // Runs last, after the forwarders exist, because the first executeBindings attaches them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 256 is 0x100 alone; every sub-mask in executeBindings includes 0x100, so a full
            // invalidate recomputes all seven values and re-attaches the listeners.
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Dispatches by local slot to the callback that sets that slot's bit; each cast matches
        // the LiveData type that executeBindings registers in that slot. Unknown slots return
        // false.
        switch (localFieldId) {
            case 0: {
                return onAvailableReportDismissalVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 1: {
                return onSeparatorVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 2: {
                return onTotalScansChanged((LiveData<String>) object, fieldId);
            }
            case 3: {
                return onDescriptionTextChanged((LiveData<Integer>) object, fieldId);
            }
            case 4: {
                return onFeaturesDisabledDismissalVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 5: {
                return onDescriptionTypefaceChanged((LiveData<Typeface>) object, fieldId);
            }
            case 6: {
                return onDismissalVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
        }
        return false;
    }

    /**
     * Slot 0 holds the model's getNoVisibility LiveData, whose bit 0x1 drives
     * completeReportButton's visibility. Only property ID 0, the value as a whole, sets the bit
     * and returns true to ask for a rebind.
     */
    private boolean onAvailableReportDismissalVisibilityChanged(LiveData<Integer> noVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds getAnomalyVisibility; bit 0x2 drives the separator's visibility.
     */
    private boolean onSeparatorVisibilityChanged(LiveData<Integer> anomalyVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds getSummary; bit 0x4 drives the counter text.
     */
    private boolean onTotalScansChanged(LiveData<String> summary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds getDescriptionRes; bit 0x8 re-resolves the description text.
     */
    private boolean onDescriptionTextChanged(LiveData<Integer> descriptionRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds getYesVisibility; bit 0x10 drives featuresDisabledText's visibility.
     */
    private boolean onFeaturesDisabledDismissalVisibilityChanged(LiveData<Integer> yesVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds getTypeface; bit 0x20 drives the description's typeface.
     */
    private boolean onDescriptionTypefaceChanged(LiveData<Typeface> typeface, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds getDismissedVisibility; bit 0x40 drives confirmationGroup's visibility.
     */
    private boolean onDismissalVisibilityChanged(LiveData<Integer> dismissedVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(
            @Nullable
            UsageStatsViewModel viewModel
    ) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x80 makes every LiveData be fetched again from the new model and re-registered,
            // since each sub-mask includes it.
            mDirtyFlags |= 0x80L;
        }
        // 9 is the view model's variable ID, the same one setVariable accepts.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onViewClicked(int sourceId, android.view.View view) {
        // Each source ID calls one model method: 1 onDismiss, 2 onConfirmDismiss, 3
        // onRejectDismiss, 4 openReports, 5 onAnomalyDisabledClick. With no model set, the tap
        // does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                UsageStatsViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onDismiss();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                UsageStatsViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onConfirmDismiss();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                UsageStatsViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onRejectDismiss();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                UsageStatsViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.openReports();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                UsageStatsViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onAnomalyDisabledClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a change that arrives
            // mid-update sets a fresh bit and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so every value in this pass comes from the same instance.
        UsageStatsViewModel viewModel = this.viewModel;
        int viewModelGetNoVisibilityGetValue;
        int viewModelGetAnomalyVisibilityGetValue;
        int viewModelGetYesVisibilityGetValue;
        Typeface viewModelGetTypefaceGetValue;
        int viewModelGetDismissedVisibilityGetValue;
        String descriptionViewModelGetResolvedText;
        String counterViewModelGetSummaryGetValue;
        // 0x1ff covers every bit. When none is set, the else branch only gives the locals
        // defaults, and every view check below fails as well, so no view is touched.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Each block tests its own bit plus 0x80 and 0x100, here 0x1 | 0x180 = 0x181. For
            // example, dirtyFlags 0x8 recomputes only the description text and leaves the other
            // locals at their defaults, which are then not written.
            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<Integer> viewModelGetNoVisibility = null;
                if (viewModel != null) {
                    // read viewModel.getNoVisibility()
                    viewModelGetNoVisibility = viewModel.getNoVisibility();
                }
                // Puts this LiveData in slot 0, replacing any earlier one; with no model, null is
                // passed and the slot is cleared.
                updateLiveDataRegistration(0, viewModelGetNoVisibility);
                // read ViewDataBinding.safeUnbox(viewModel.getNoVisibility().getValue())
                viewModelGetNoVisibilityGetValue = ViewDataBinding.safeUnbox(
                        viewModelGetNoVisibility != null ? viewModelGetNoVisibility.getValue() : null);
            } else {
                viewModelGetNoVisibilityGetValue = 0;
            }

            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<Integer> viewModelGetAnomalyVisibility = null;
                if (viewModel != null) {
                    // read viewModel.getAnomalyVisibility()
                    viewModelGetAnomalyVisibility = viewModel.getAnomalyVisibility();
                }
                updateLiveDataRegistration(1, viewModelGetAnomalyVisibility);
                // read ViewDataBinding.safeUnbox(viewModel.getAnomalyVisibility().getValue())
                viewModelGetAnomalyVisibilityGetValue = ViewDataBinding.safeUnbox(
                        viewModelGetAnomalyVisibility != null ? viewModelGetAnomalyVisibility.getValue() : null);
            } else {
                viewModelGetAnomalyVisibilityGetValue = 0;
            }

            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<String> viewModelGetSummary = null;
                if (viewModel != null) {
                    // read viewModel.getSummary()
                    viewModelGetSummary = viewModel.getSummary();
                }
                // A null summary source or value leaves the counter text null.
                updateLiveDataRegistration(2, viewModelGetSummary);
                if (viewModelGetSummary != null) {
                    // read viewModel.getSummary().getValue()
                    counterViewModelGetSummaryGetValue = viewModelGetSummary.getValue();
                } else {
                    counterViewModelGetSummaryGetValue = null;
                }
            } else {
                counterViewModelGetSummaryGetValue = null;
            }

            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<Integer> viewModelGetDescriptionRes = null;
                if (viewModel != null) {
                    // read viewModel.getDescriptionRes()
                    viewModelGetDescriptionRes = viewModel.getDescriptionRes();
                }
                // The raw resource value is unboxed first, with null becoming 0, and the model
                // resolves it to a String using the root's context; with no model, the text is
                // null.
                updateLiveDataRegistration(3, viewModelGetDescriptionRes);
                // read ViewDataBinding.safeUnbox(viewModel.getDescriptionRes().getValue())
                int viewModelGetDescriptionResGetValue = ViewDataBinding.safeUnbox(
                        viewModelGetDescriptionRes != null ? viewModelGetDescriptionRes.getValue() : null);
                if (viewModel != null) {
                    // read viewModel.getResolvedText(getRoot().getContext(), viewModel.getDescriptionRes().getValue())
                    descriptionViewModelGetResolvedText = viewModel.getResolvedText(getRoot().getContext(),
                            viewModelGetDescriptionResGetValue);
                } else {
                    descriptionViewModelGetResolvedText = null;
                }
            } else {
                descriptionViewModelGetResolvedText = null;
            }

            if ((dirtyFlags & 0x190L) != 0) {
                LiveData<Integer> viewModelGetYesVisibility = null;
                if (viewModel != null) {
                    // read viewModel.getYesVisibility()
                    viewModelGetYesVisibility = viewModel.getYesVisibility();
                }
                // Same unboxing rule as slot 0: a missing value gives 0.
                updateLiveDataRegistration(4, viewModelGetYesVisibility);
                // read ViewDataBinding.safeUnbox(viewModel.getYesVisibility().getValue())
                viewModelGetYesVisibilityGetValue = ViewDataBinding.safeUnbox(
                        viewModelGetYesVisibility != null ? viewModelGetYesVisibility.getValue() : null);
            } else {
                viewModelGetYesVisibilityGetValue = 0;
            }

            if ((dirtyFlags & 0x1a0L) != 0) {
                LiveData<Typeface> viewModelGetTypeface = null;
                if (viewModel != null) {
                    // read viewModel.getTypeface()
                    viewModelGetTypeface = viewModel.getTypeface();
                }
                // A null typeface is passed on as it is to setTypeface below.
                updateLiveDataRegistration(5, viewModelGetTypeface);
                if (viewModelGetTypeface != null) {
                    // read viewModel.getTypeface().getValue()
                    viewModelGetTypefaceGetValue = viewModelGetTypeface.getValue();
                } else {
                    viewModelGetTypefaceGetValue = null;
                }
            } else {
                viewModelGetTypefaceGetValue = null;
            }

            if ((dirtyFlags & 0x1c0L) != 0) {
                LiveData<Integer> viewModelGetDismissedVisibility = null;
                if (viewModel != null) {
                    // read viewModel.getDismissedVisibility()
                    viewModelGetDismissedVisibility = viewModel.getDismissedVisibility();
                }
                updateLiveDataRegistration(6, viewModelGetDismissedVisibility);
                // read ViewDataBinding.safeUnbox(viewModel.getDismissedVisibility().getValue())
                viewModelGetDismissedVisibilityGetValue = ViewDataBinding.safeUnbox(
                        viewModelGetDismissedVisibility != null ? viewModelGetDismissedVisibility.getValue() : null);
            } else {
                viewModelGetDismissedVisibilityGetValue = 0;
            }
        } else {
            descriptionViewModelGetResolvedText = null;
            viewModelGetNoVisibilityGetValue = 0;
            viewModelGetAnomalyVisibilityGetValue = 0;
            viewModelGetTypefaceGetValue = null;
            viewModelGetDismissedVisibilityGetValue = 0;
            counterViewModelGetSummaryGetValue = null;
            viewModelGetYesVisibilityGetValue = 0;
        }
        // Listeners are attached only on a full invalidate, not on a model or LiveData change
        // alone.
        if ((dirtyFlags & 0x100L) != 0) {
            this.closeButton.setOnClickListener(clickListener1);
            this.noButton.setOnClickListener(clickListener3);
            this.yesButton.setOnClickListener(clickListener2);
            this.completeReportButton.setOnClickListener(clickListener4);
            this.featuresDisabledText.setOnClickListener(clickListener5);
        }
        // Each view is written under the same mask its value was read with, so a view whose value
        // was not recomputed keeps its current state.
        if ((dirtyFlags & 0x1c0L) != 0) {
            this.confirmationGroup.setVisibility(viewModelGetDismissedVisibilityGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.counter, counterViewModelGetSummaryGetValue);
        }
        if ((0x188L & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, descriptionViewModelGetResolvedText);
        }
        if ((0x1a0L & dirtyFlags) != 0) {
            // The typeface goes through ViewBindingsKt.setTypeface on the same description view
            // whose text is set just above, under its own bit 0x20.
            ViewBindingsKt.setTypeface(this.description, viewModelGetTypefaceGetValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.separator.setVisibility(viewModelGetAnomalyVisibilityGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.completeReportButton.setVisibility(viewModelGetNoVisibilityGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.featuresDisabledText.setVisibility(viewModelGetYesVisibilityGetValue);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable 9 is the view model; any other ID returns false, telling the caller this
            // layout has no such variable.
            case 9: {
                setViewModel(
                        (UsageStatsViewModel) variable
                );
                break;
            }
            default: {
                variableSet = false;
            }
        }
        return variableSet;
    }
}
