/*
 * Binds a referral card to a ReferralViewModel: six observable view-model values drive the card's
 * texts, reward text size and two visibilities, and four clickable views forward to view-model
 * handlers. A change in an observed value reaches onFieldChange, which sets that value's dirty bit
 * and returns true so the base class schedules a rebind; setViewModel and invalidateAll set
 * broader bits instead. executeBindings takes and clears the bits under the object lock, then
 * re-reads, re-registers and writes only the values whose masks match. Clicks go through
 * ClickForwarder objects that call onViewClicked with a fixed source id.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import accessibility.ViewBindingsKt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;

import referral.ReferralViewModel;
import view.click.ClickForwarder;

public class ActivationCardBinding extends ReferralFragmentBinding implements ClickForwarder.ClickListener {

    /**
     * Null tables tell mapBindings there are no included layouts and no views to collect by id
     * alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // click listeners, each named after the source id it forwards
    private final View.OnClickListener clickCallback4;

    private final View.OnClickListener clickCallback2;
    private final View.OnClickListener clickCallback3;

    /**
     * Slot 0 of the mapped views, kept here because the superclass constructor takes only the
     * seven child views.
     */
    private final LinearLayout rootLayout;

    private final View.OnClickListener clickCallback1;

    // one bit per observed field, 0x40 for the view model and 0x80 for a full rebind
    private long mDirtyFlags = -1L;

    public ActivationCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array from root, one slot per bound view, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivationCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observed local fields, matching cases 0 to 5 in onFieldChange and the
        // updateRegistration slots in executeBindings; each slot is cast to a fixed view type, so
        // a slot holding another type fails here with ClassCastException.
        super(bindingComponent, root, 6, (Button) bindings[7], (ImageButton) bindings[1], (TextView) bindings[6]
                , (LottieAnimationView) bindings[3], (Button) bindings[2], (TextView) bindings[5], (TextView) bindings[4]
        );
        // Each mapped view's tag is cleared once the view has been found; setRootTag then attaches
        // this binding to the root view.
        this.btnInvite.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.referralCloseButton.setTag(null);
        this.referralDescriptionText.setTag(null);
        this.referralImage.setTag(null);
        this.referralInfoButton.setTag(null);
        this.referralRewardsText.setTag(null);
        this.referralTitleText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback4 = new ClickForwarder(this, 4);
        // Source ids 1 to 4 must match the cases in onViewClicked; executeBindings attaches 4 to
        // the invite button, 1 to the close button, 3 to the image and 2 to the info button.
        this.clickCallback2 = new ClickForwarder(this, 2);
        this.clickCallback3 = new ClickForwarder(this, 3);
        this.clickCallback1 = new ClickForwarder(this, 1);
        // Replaces the initial all-ones flags with the full-rebind bit alone and schedules the
        // first pass, which also attaches the click listeners.
        invalidateAll();
    }

    /**
     * Field id 0 means the observable changed as a whole and marks button text dirty with bit 0x4,
     * returning true so a rebind is scheduled; any other id returns false and schedules nothing.
     */
    private boolean onChangeViewModelButtonText(androidx.databinding.ObservableInt ViewModelButtonText, int fieldId) {
        if (fieldId == 0) {
            // The lock pairs with the one in executeBindings, so a bit set while a pass is
            // clearing the flags is not lost.
            synchronized (this) {
                mDirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for the LiveData description, bit 0x10.
     */
    private boolean onChangeViewModelDescriptionText(LiveData<Integer> ViewModelDescriptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }

    /**
     * Reward text, bit 0x20.
     */
    private boolean onChangeViewModelRewardText(androidx.databinding.ObservableInt ViewModelRewardText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20l;
            }
            return true;
        }
        return false;
    }

    /**
     * Reward text size, bit 0x1.
     */
    private boolean onChangeViewModelRewardTextSize(androidx.databinding.ObservableInt ViewModelRewardTextSize, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }

    /**
     * Reward visibility, bit 0x8.
     */
    private boolean onChangeViewModelRewardVisibility(androidx.databinding.ObservableInt ViewModelRewardVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }

    /**
     * Title visibility, bit 0x2.
     */
    private boolean onChangeViewModelTitleVisibility(androidx.databinding.ObservableInt ViewModelTitleVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass clears the flags, and again whenever a change, a
            // new view model or invalidateAll sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x80 alone is enough because every mask in executeBindings
            // includes it, so all six values are re-read and the listeners re-attached.
            mDirtyFlags = 0x80l;
        }
        requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 reward text size, 1 title
        // visibility, 2 button text, 3 reward visibility, 4 description, 5 reward text; an unknown
        // slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelRewardTextSize((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelTitleVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelButtonText((androidx.databinding.ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelRewardVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelDescriptionText((LiveData<Integer>) object, fieldId);
            case 5:
                return onChangeViewModelRewardText((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ReferralViewModel ViewModel) {
        // Stored before the bit is set so the pass requested below reads the new view model.
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x40 is in every value mask but not in the listener mask, e.g. 0xc1 & 0x40 is
            // non-zero, so a new view model re-reads all six values while the listeners stay as
            // they are.
            mDirtyFlags |= 0x40l;
        }
        // 9 is the same variable id that setVariable accepts.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        // Read once into a local so each null check and call use the same reference; a null view
        // model or an unknown source id leaves the click with no effect.
        ReferralViewModel viewModel = this.viewModel;
        switch (sourceId) {
            case 1:
                boolean viewModelNonNull0 = viewModel != null;
                if (viewModelNonNull0) {
                    viewModel.onCloseClicked();
                }
                break;
            case 2:
                boolean viewModelNonNull1 = viewModel != null;
                if (viewModelNonNull1) {
                    viewModel.onHowItWorksClicked();
                }
                break;
            case 3:
                boolean viewModelNonNull2 = viewModel != null;
                if (viewModelNonNull2) {
                    viewModel.onImageClicked();
                }
                break;
            case 4:
                boolean viewModelNonNull3 = viewModel != null;
                if (viewModelNonNull3) {
                    viewModel.onShareClicked();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        // Each local starts at 0 or null, which is also what the views receive when the view model
        // is null.
        int viewModelDescriptionTextInt = 0;
        java.lang.String viewModelDescriptionTextViewModelDescriptionTextR = null;
        long dirtyFlags = 0;
        androidx.databinding.ObservableInt viewModelButtonText = null;
        LiveData<Integer> viewModelDescriptionText = null;
        androidx.databinding.ObservableInt viewModelRewardText = null;
        androidx.databinding.ObservableInt viewModelRewardTextSize = null;
        androidx.databinding.ObservableInt viewModelRewardVisibility = null;
        ReferralViewModel viewModel = this.viewModel;
        Integer viewModelDescriptionTextViewModelDescriptionTextNValue = 0;
        int viewModelTitleVisibilityGInt = 0;
        androidx.databinding.ObservableInt viewModelTitleVisibility = null;
        int viewModelButtonTextGInt = 0;
        int viewModelRewardVisibilityGInt = 0;
        int viewModelRewardTextValue = 0;
        int viewModelRewardTextSizeGInt = 0;
        // Copying and zeroing under the lock means a change arriving during this pass sets a fresh
        // bit and gets its own pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xff) != 0) {
            // Each block tests its own bit plus 0x40 and 0x80, e.g. 0xc1 is 0x80 | 0x40 | 0x1 for
            // reward text size.
            if ((dirtyFlags & 0xc1) != 0) {
                if (viewModel != null) {
                    // read vm.rewardTextSize
                    viewModelRewardTextSize = viewModel.getRewardTextSize();
                }
                // Moves the slot 0 observer onto the current observable, or drops it when there is
                // none, so later changes arrive at onFieldChange case 0.
                updateRegistration(0, viewModelRewardTextSize);
                if (viewModelRewardTextSize != null) {
                    viewModelRewardTextSizeGInt = viewModelRewardTextSize.get();
                }
            }
            if ((dirtyFlags & 0xc2) != 0) {
                if (viewModel != null) {
                    // read vm.titleVisibility
                    viewModelTitleVisibility = viewModel.getTitleVisibility();
                }
                updateRegistration(1, viewModelTitleVisibility);
                if (viewModelTitleVisibility != null) {
                    viewModelTitleVisibilityGInt = viewModelTitleVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc4) != 0) {
                if (viewModel != null) {
                    // read vm.buttonText
                    viewModelButtonText = viewModel.getInviteText();
                }
                updateRegistration(2, viewModelButtonText);
                if (viewModelButtonText != null) {
                    viewModelButtonTextGInt = viewModelButtonText.get();
                }
            }
            if ((dirtyFlags & 0xc8) != 0) {
                if (viewModel != null) {
                    // read vm.rewardVisibility
                    viewModelRewardVisibility = viewModel.getRewardVisibility();
                }
                updateRegistration(3, viewModelRewardVisibility);
                if (viewModelRewardVisibility != null) {
                    viewModelRewardVisibilityGInt = viewModelRewardVisibility.get();
                }
            }
            if ((dirtyFlags & 0xd0) != 0) {
                if (viewModel != null) {
                    // read vm.descriptionText
                    viewModelDescriptionText = viewModel.getDescription();
                }
                // Slot 4 holds a LiveData, so it uses the LiveData registration, matching the cast
                // in onFieldChange case 4.
                updateLiveDataRegistration(4, viewModelDescriptionText);
                // A LiveData with no value yet returns null, and safeUnbox turns that null into 0.
                viewModelDescriptionTextViewModelDescriptionTextNValue = viewModelDescriptionText != null ? viewModelDescriptionText.getValue() : null;
                viewModelDescriptionTextInt = ViewDataBinding.safeUnbox(viewModelDescriptionTextViewModelDescriptionTextNValue);
                if (viewModel != null) {
                    // the view model builds the description from the observed resource id
                    viewModelDescriptionTextViewModelDescriptionTextR = viewModel.getText(getRoot().getContext(), viewModelDescriptionTextInt);
                }
            }
            if ((dirtyFlags & 0xe0) != 0) {
                if (viewModel != null) {
                    // read vm.rewardText
                    viewModelRewardText = viewModel.getRewardText();
                }
                updateRegistration(5, viewModelRewardText);
                if (viewModelRewardText != null) {
                    viewModelRewardTextValue = viewModelRewardText.get();
                }
            }
        }
        // Listeners are attached only on a full rebind: they forward a source id and onViewClicked
        // reads the view model at click time, so a new view model needs no re-attachment.
        if ((dirtyFlags & 0x80) != 0) {
            // event binding
            this.btnInvite.setOnClickListener(this.clickCallback4);
            this.referralCloseButton.setOnClickListener(this.clickCallback1);
            this.referralImage.setOnClickListener(this.clickCallback3);
            this.referralInfoButton.setOnClickListener(this.clickCallback2);
        }
        // Each write uses the same mask as its read, so a view changes only in a pass that re-read
        // its value; e.g. with only 0x20 set, reward text is written but reward text size, still 0
        // here, is skipped since 0x20 & 0xc1 is 0.
        if ((dirtyFlags & 0xc4) != 0) {
            // The int overload of setText treats the value as a string resource id.
            this.btnInvite.setText(viewModelButtonTextGInt);
        }
        if ((dirtyFlags & 0xd0) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referralDescriptionText, viewModelDescriptionTextViewModelDescriptionTextR);
        }
        if ((dirtyFlags & 0xe0) != 0) {
            this.referralRewardsText.setText(viewModelRewardTextValue);
        }
        if ((dirtyFlags & 0xc1) != 0) {
            ViewBindingsKt.setTextSizeRes(this.referralRewardsText, viewModelRewardTextSizeGInt);
        }
        if ((dirtyFlags & 0xc8) != 0) {
            // The int goes straight to setVisibility; with no view model it is 0, which is
            // View.VISIBLE.
            this.referralRewardsText.setVisibility(viewModelRewardVisibilityGInt);
        }
        if ((dirtyFlags & 0xc2) != 0) {
            this.referralTitleText.setVisibility(viewModelTitleVisibilityGInt);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 9 is accepted; a non-null value of another type fails the cast with
        // ClassCastException, while null passes on to setViewModel.
        if (9 == variableId) {
            setViewModel((ReferralViewModel) variable);
        } else {
            // false tells the caller this binding has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }
}
