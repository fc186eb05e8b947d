/*
 * Data-binds one wizard step to a WizardViewModel: a title, a description, two buttons with their
 * text plus the negative button's visibility, three step indicators driven by the current step,
 * and a fourth icon taken from an icon resource. Seven observable fields of the view model are
 * each registered as a numbered local field; when one notifies, onFieldChange sets that field's
 * dirty bit, and setViewModel sets 0x80. executeBindings snapshots and clears the bits, then
 * re-reads and re-registers only the fields whose own bit, the view-model bit or the full-rebind
 * bit 0x100 is set, and writes the matching views. The two button clicks go through ClickForwarder
 * into onViewClicked and on to the view model.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;

import com.ssd.android.vipre.R;

import view.click.ClickForwarder;
import wizard.WizardViewModel;

public class WizardStepBinding extends WizardStepBindingBase implements ClickForwarder.ClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 9 of the ten-slot array from mapBindings holds the barrier, which has an ID but no
        // binding.
        sViewsWithIds.put(R.id.stepsBarrier, 9);
    }

    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The names do not follow the click numbers: mCallback1 forwards number 2 and sits on the
     * negative button, while mCallback2 forwards number 1 and sits on the positive button.
     */
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags: 0x1..0x40 observable fields, 0x80 view model, 0x100 full rebind
    private long mDirtyFlags = -1L;

    public WizardStepBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count, covering indices 0 to 9.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WizardStepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed to the base class is the number of observable local fields, matching cases
        // 0 to 6 in onFieldChange and the registration indices in executeBindings.
        super(bindingComponent, root, 7, (android.widget.Button) bindings[4], (android.widget.Button) bindings[5], (android.widget.TextView) bindings[3], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[1], null, null, (androidx.constraintlayout.widget.Barrier) bindings[9], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.TextView) bindings[2]);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.descriptionText.setTag(null);
        this.iconView1.setTag(null);
        this.iconView2.setTag(null);
        this.iconView3.setTag(null);
        this.iconView4.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickForwarder(this, 2);
        mCallback2 = new ClickForwarder(this, 1);
        // Overwrites the initial all-ones value with 0x100 alone, which by itself selects every
        // block in executeBindings because each mask includes it.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration, so each case casts to the type
        // registered at that index: 0 current step, 1 icon resource, 2 title, 3 description, 4
        // positive text, 5 negative text and 6 negative visibility.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelCurrentStep((androidx.databinding.ObservableInt) object, fieldId);
            }
            case 1: {
                return onChangeViewModelIconResource((androidx.databinding.ObservableInt) object, fieldId);
            }
            case 2: {
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 3: {
                return onChangeViewModelDescription((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            }
            case 4: {
                return onChangeViewModelPositiveBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 5: {
                return onChangeViewModelNegativeBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            }
            case 6: {
                return onChangeViewModelNegativeBtnVisbility((androidx.databinding.ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelCurrentStep(androidx.databinding.ObservableInt ViewModelCurrentStep, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableInt and ObservableField report when
        // set; any other field ID is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIconResource(androidx.databinding.ObservableInt ViewModelIconResource, int fieldId) {
        // Bit 0x2 later matches the mask 0x182, which re-reads the icon resource and redraws the
        // fourth icon.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(androidx.databinding.ObservableField<java.lang.CharSequence> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPositiveBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelPositiveBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNegativeBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelNegativeBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNegativeBtnVisbility(androidx.databinding.ObservableInt ViewModelNegativeBtnVisbility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then clearing under the lock means a field change during this pass sets
            // new bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.CharSequence> viewModelDescription = null;
        androidx.databinding.ObservableInt viewModelNegativeBtnVisbility = null;
        androidx.databinding.ObservableInt viewModelCurrentStep = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPositiveBtnText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNegativeBtnText = null;
        java.lang.String viewModelNegativeBtnTextViewModelGet = null;
        java.lang.CharSequence viewModelDescriptionViewModelGet = null;
        int viewModelNegativeBtnVisbilityViewModelGet = 0;
        int viewModelCurrentStepViewModelGet = 0;
        int viewModelIconResourceViewModelGet = 0;
        androidx.databinding.ObservableInt viewModelIconResource = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelPositiveBtnTextViewModelGet = null;
        java.lang.String viewModelTitleViewModelGet = null;
        android.graphics.drawable.Drawable viewModelStep1Icon = null;
        android.graphics.drawable.Drawable viewModelStep2Icon = null;
        android.graphics.drawable.Drawable viewModelStep3Icon = null;
        WizardViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable imageViewAndroidDrawableDrawableFromInt = null;
        // 0x1ff covers all nine bits, so the reads below are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // 0x181 combines 0x100 full rebind, 0x80 new view model and 0x1 current step. For
            // example, if only the current step changes, dirtyFlags is 0x1, and 0x1 & 0x181 is
            // nonzero, so this block and its write run. Meanwhile 0x1 & 0x182 is 0, so the icon is
            // left untouched.
            if ((dirtyFlags & 0x181L) != 0) {
                // read viewModel.getCurrentStep
                viewModelCurrentStep = (viewModel != null) ? viewModel.getCurrentStep() : null;
                // Re-registering on each read moves the listener to the new view model's field
                // when the view model changes; a null argument drops the old registration.
                updateRegistration(0, viewModelCurrentStep);

                if (viewModelCurrentStep != null) {
                    // read viewModel.getCurrentStep()
                    viewModelCurrentStepViewModelGet = viewModelCurrentStep.get();
                }
                // With no view model or no step field the step stays 0, and that value is still
                // passed to getStepIcon for each of the three positions.
                int step1IconRes = WizardViewModel.getStepIcon(viewModelCurrentStepViewModelGet, 1);
                int step2IconRes = WizardViewModel.getStepIcon(viewModelCurrentStepViewModelGet, 2);
                int step3IconRes = WizardViewModel.getStepIcon(viewModelCurrentStepViewModelGet, 3);

                // The step icon values are resource IDs resolved into drawables with the root's
                // context.
                viewModelStep1Icon = ContextCompat.getDrawable(getRoot().getContext(), step1IconRes);
                viewModelStep2Icon = ContextCompat.getDrawable(getRoot().getContext(), step2IconRes);
                viewModelStep3Icon = ContextCompat.getDrawable(getRoot().getContext(), step3IconRes);
            }
            if ((dirtyFlags & 0x182L) != 0) {

                // read viewModel.getIconResource()
                viewModelIconResource = (viewModel != null) ? viewModel.getIconResource() : null;
                updateRegistration(1, viewModelIconResource);

                viewModelIconResourceViewModelGet = (viewModelIconResource != null) ? viewModelIconResource.get() : 0;
                // A resource value of 0 is treated as no image and gives a null drawable instead
                // of a lookup, which would throw for ID 0.
                imageViewAndroidDrawableDrawableFromInt = (viewModelIconResourceViewModelGet != 0) ? ContextCompat.getDrawable(getRoot().getContext(), viewModelIconResourceViewModelGet) : null;
            }
            if ((dirtyFlags & 0x184L) != 0) {

                // read viewModel.getTitle()
                viewModelTitle = (viewModel != null) ? viewModel.getTitle() : null;
                updateRegistration(2, viewModelTitle);

                // read viewModel.getTitle().get()
                viewModelTitleViewModelGet = (viewModelTitle != null) ? viewModelTitle.get() : null;
            }
            if ((dirtyFlags & 0x188L) != 0) {

                // read viewModel.getDescription()
                viewModelDescription = (viewModel != null) ? viewModel.getDescription() : null;
                updateRegistration(3, viewModelDescription);

                // read viewModel.getDescription().get()
                viewModelDescriptionViewModelGet = (viewModelDescription != null) ? viewModelDescription.get() : null;
            }
            if ((dirtyFlags & 0x190L) != 0) {

                // read viewModel.getPositiveBtnText()
                viewModelPositiveBtnText = (viewModel != null) ? viewModel.getPositiveBtnText() : null;
                updateRegistration(4, viewModelPositiveBtnText);

                // read viewModel.getPositiveBtnText().get()
                viewModelPositiveBtnTextViewModelGet = (viewModelPositiveBtnText != null) ? viewModelPositiveBtnText.get() : null;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                // read viewModel.getNegativeBtnText()
                viewModelNegativeBtnText = (viewModel != null) ? viewModel.getNegativeBtnText() : null;
                updateRegistration(5, viewModelNegativeBtnText);

                // read viewModel.getNegativeBtnText().get()
                viewModelNegativeBtnTextViewModelGet = (viewModelNegativeBtnText != null) ? viewModelNegativeBtnText.get() : null;
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                // read viewModel.getNegativeBtnVisbility()
                viewModelNegativeBtnVisbility = (viewModel != null) ? viewModel.getNegativeBtnVisbility() : null;
                updateRegistration(6, viewModelNegativeBtnVisbility);

                // read viewModel.getNegativeBtnVisbility().get()
                viewModelNegativeBtnVisbilityViewModelGet = (viewModelNegativeBtnVisbility != null) ? viewModelNegativeBtnVisbility.get() : 0;
            }
        }
        // Listeners are attached only on a full rebind, since the two callbacks are fixed for the
        // life of the binding.
        if ((dirtyFlags & 0x100L) != 0) {

            this.negativeButton.setOnClickListener(mCallback1);
            this.positiveButton.setOnClickListener(mCallback2);
        }
        // The write masks repeat the read masks, so a view changes only when its value was re-read
        // in this pass. All reads happen before any write.
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.positiveButton, viewModelPositiveBtnTextViewModelGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.negativeButton, viewModelNegativeBtnTextViewModelGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // The value goes straight to setVisibility; without a view model it is 0,
            // View.VISIBLE, so the button stays shown.
            this.negativeButton.setVisibility(viewModelNegativeBtnVisbilityViewModelGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, viewModelDescriptionViewModelGet);
        }
        // All three step indicators are updated together whenever the current step is re-read.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView1, viewModelStep1Icon);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView2, viewModelStep2Icon);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView3, viewModelStep3Icon);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView4, imageViewAndroidDrawableDrawableFromInt);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleViewModelGet);
        }
    }

    @Override
    public final void onViewClicked(int intValue, android.view.View callbackArg0) {
        // Each case reads mViewModel at click time, so a click before any view model is set does
        // nothing.
        switch (intValue) {
            case 2: {
                WizardViewModel viewModel1 = mViewModel;
                if (viewModel1 != null) {
                    viewModel1.onNegativeButtonClick();
                }
                break;
            }
            case 1: {
                WizardViewModel viewModel1 = mViewModel;
                if (viewModel1 != null) {
                    viewModel1.onPositiveButtonClick();
                }
                break;
            }
        }
    }

    public void setViewModel(@Nullable WizardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x80 is in every read mask, so a new view model makes every field be re-read and
            // re-registered on the next pass.
            mDirtyFlags |= 0x80L;
        }
        // 9 matches the variable ID handled in setVariable.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only ID 9 is handled; any other ID returns false.
        if (9 == variableId) {
            setViewModel((WizardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
