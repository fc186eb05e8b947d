/*
 * Binds a PIN and biometrics setup dialog to an AntiTheftViewModelContract. Nine observable fields
 * of the view model drive the title, two descriptions, the button text, the PIN field, the
 * biometrics switch and three visibilities. Two inverse listeners write the switch state and the
 * PIN text back, and two click forwarders send confirm and cancel to the view model. Every change
 * only sets a bit in dirtyFlags and requests a rebind; executeBindings later snapshots the bits
 * and refreshes just the views whose bits are set. Bits 0x1 to 0x100 belong to the observables,
 * 0x200 to a new view model and 0x400 to a full invalidation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import antitheft.AntiTheftViewModelContract;
import com.lantavia.security.material.InputPasswordControl;
import com.lantavia.security.ui.BDSwitchCompat;
import com.google.android.material.textfield.TextInputLayout;
import com.ssd.android.vipre.R;

import view.click.ClickForwarder;

/**
 * The superclass owns the view fields and the viewModel slot; implementing
 * ClickForwarder.ClickListener lets both buttons' clicks come back through onViewClicked.
 */
public class PinDialogBinding extends BiometricsSetupBinding implements ClickForwarder.ClickListener {
  /**
   * Null because the layout has no included layouts for mapBindings to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sBindingsNull =
      null;

  // Views without bindings, mapped to their index in the bindings array
  private static final SparseIntArray sViewIdMap = new SparseIntArray();
  static {
    // Slots 10 to 12 sit after the ten tagged views in slots 0 to 9, which is why mapBindings is
    // asked for 13 slots.
    sViewIdMap.put(R.id.help_content_container, 10);
    sViewIdMap.put(R.id.id_container_text, 11);
    sViewIdMap.put(R.id.ctasSection, 12);
  }
  /**
   * The root LinearLayout from slot 0, the one bound view not passed to the superclass
   * constructor.
   */
  private final LinearLayout rootLayout;
  /**
   * The forwarder with id 1 goes on turnOnButton and the one with id 2 on notNowButton; these ids
   * must match the cases in onViewClicked.
   */
  private final View.OnClickListener clickListener1;
  private final View.OnClickListener clickListener2;
  private androidx.databinding.InverseBindingListener checkedListener;
  private androidx.databinding.InverseBindingListener pinTextListener;
  /**
   * Bit set of pending view updates, always read and written under synchronized(this); the
   * constructor's invalidateAll replaces this initial value with 0x400 before any binding runs.
   */
  private long dirtyFlags = -1;

  public PinDialogBinding(androidx.databinding.DataBindingComponent component, View root) {
    // mapBindings walks the root and fills a 13-slot array: tagged views by their tag index, and
    // the three untagged ids through sViewIdMap.
    this(component, root, ViewDataBinding.mapBindings(component, root, 13, sBindingsNull, sViewIdMap));
  }
  private PinDialogBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
    // The 9 is the local field count, one registration slot per observable watched in
    // executeBindings; the array slots are cast to the view types in the order the superclass
    // constructor expects.
    super(component, root, 9
        , (ConstraintLayout) bindings[12]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (BDSwitchCompat) bindings[5]
        , (ScrollView) bindings[10]
        , (LinearLayout) bindings[11]
        , (Button) bindings[9]
        , (InputPasswordControl) bindings[7]
        , (TextInputLayout) bindings[6]
        , (TextView) bindings[1]
        , (Button) bindings[8]
        , (LinearLayout) bindings[4]
        );
    // Writes the switch state back into the view model
    this.checkedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The switch state is read first; if the view model or its useBiometrics field is
            // null, the value is dropped.
            boolean localIsChecked = biometricsSwitch.isChecked();
            boolean viewModelJavaLangObjectNull = false;
            AntiTheftViewModelContract viewModel = PinDialogBinding.this.viewModel;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                boolean viewModelGetUseBiometricsJavaLangObjectNull = false;
                ObservableBoolean viewModelGetUseBiometrics = null;
                viewModelGetUseBiometrics = viewModel.getUseBiometrics();
                viewModelGetUseBiometricsJavaLangObjectNull = (viewModelGetUseBiometrics) != (null);
                if (viewModelGetUseBiometricsJavaLangObjectNull) {
                    viewModelGetUseBiometrics.set(((boolean) (localIsChecked)));
                }
            }
        }
    };
    // Writes the entered PIN back into the view model
    this.pinTextListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the control's text into a String; as with the switch, a null
            // view model or pinText field means nothing is stored.
            String localPinTextGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(pinControl);
            boolean viewModelJavaLangObjectNull = false;
            AntiTheftViewModelContract viewModel = PinDialogBinding.this.viewModel;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                boolean viewModelGetPinTextJavaLangObjectNull = false;
                ObservableField<String> viewModelGetPinText = null;
                viewModelGetPinText = viewModel.getPinText();
                viewModelGetPinTextJavaLangObjectNull = (viewModelGetPinText) != (null);
                if (viewModelGetPinTextJavaLangObjectNull) {
                    viewModelGetPinText.set(((String) (localPinTextGet)));
                }
            }
        }
    };
    // Clears the tags mapBindings used to locate each bound view, now that the references are held
    // in fields.
    this.descriptionStep.setTag(null);
    this.descriptionStepSecond.setTag(null);
    this.biometricsSwitch.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.notNowButton.setTag(null);
    this.pinControl.setTag(null);
    this.pinInputLayout.setTag(null);
    this.titleText.setTag(null);
    this.turnOnButton.setTag(null);
    this.biometricsSection.setTag(null);
    // Marks the root with this binding so DataBindingUtil.getBinding can find it from the root
    // view.
    setRootTag(root);
    this.clickListener1 = new ClickForwarder(this, 1);
    this.clickListener2 = new ClickForwarder(this, 2);
    // Sets dirtyFlags to 0x400 and requests a rebind, so the first executeBindings attaches the
    // listeners and, because every observable mask includes 0x400, reads all nine fields.
    invalidateAll();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and reset under the lock: a change arriving while the views are being updated sets
    // fresh bits and gets its own pass instead of being wiped.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
        // Defaults used when the view model or a field is null: 0 for visibilities, which equals
        // View.VISIBLE, null for texts and false for the switch.
        int viewModelSecondDescVisibilityGet = 0;
        String viewModelPinTextGet = null;
        String viewModelDialogTitleGet = null;
        String viewModelActionButtonTextGet = null;
        String viewModelSecondDialogContentGet = null;
        boolean viewModelUseBiometricsGet = false;
        int viewModelEnterPinVisibilityGet = 0;
        String viewModelDialogContentGet = null;
        int viewModelUseBiometricsSectionVisibilityGet = 0;

    ObservableInt viewModelSecondDescVisibility = null;
    String viewModelPinText = null;
    ObservableField<String> viewModelPinTextField = null;
    ObservableField<String> viewModelDialogTitleField = null;
    ObservableField<String> viewModelActionButtonTextField = null;
    ObservableField<String> viewModelSecondDialogContentField = null;
    String viewModelDialogTitle = null;
    ObservableBoolean viewModelUseBiometricsField = null;
    String viewModelActionButtonText = null;
    boolean viewModelUseBiometrics = false;
    ObservableInt viewModelEnterPinVisibility = null;
    String viewModelSecondDialogContent = null;
    ObservableField<String> viewModelDialogContentField = null;
    String viewModelDialogContent = null;
    ObservableInt viewModelUseBiometricsSectionVisibility = null;
    int viewModelUseBiometricsSectionVisibilityGet_1 = 0;
    int viewModelEnterPinVisibilityGet_1 = 0;
    int viewModelSecondDescVisibilityGet_1 = 0;
    AntiTheftViewModelContract viewModel = this.viewModel;

    // 0x7ff covers all eleven bits, and each inner mask is one observable bit combined with 0x600,
    // so a new view model or a full invalidation re-reads every field. For example, after
    // setViewModel the flags are 0x200; 0x200 & 0x601 is nonzero, and so is the test in each of
    // the other eight blocks.
    if ((dirtyFlags & 0x7ffL) != 0) {
        if (((dirtyFlags) & ((long) (0x601L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelSecondDescVisibility = viewModel.getSecondDescVisibility();
                }
            // Registers the fetched observable under slot 0 so its changes reach onFieldChange
            // with that id; passing null drops any earlier registration in the slot.
            updateRegistration(0, viewModelSecondDescVisibility);
            viewModelSecondDescVisibilityGet_1 = ((viewModelSecondDescVisibility) != null) ? (((viewModelSecondDescVisibility).get())) : (0);
            viewModelSecondDescVisibilityGet = viewModelSecondDescVisibilityGet_1;
        }
        if (((dirtyFlags) & ((long) (0x602L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelPinTextField = viewModel.getPinText();
                }
            // Slots 1 to 8 repeat this pattern: the number given to updateRegistration is the case
            // in onFieldChange, and the bit is 1 shifted left by that number, so slot 3 is 0x8.
            updateRegistration(1, viewModelPinTextField);
            viewModelPinText = ((viewModelPinTextField) != null) ? ((viewModelPinTextField).get()) : (null);
            viewModelPinTextGet = viewModelPinText;
        }
        if (((dirtyFlags) & ((long) (0x604L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelDialogTitleField = viewModel.getDialogTitle();
                }
            updateRegistration(2, viewModelDialogTitleField);
            viewModelDialogTitle = ((viewModelDialogTitleField) != null) ? ((viewModelDialogTitleField).get()) : (null);
            viewModelDialogTitleGet = viewModelDialogTitle;
        }
        if (((dirtyFlags) & ((long) (0x608L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelActionButtonTextField = viewModel.getActionButtonText();
                }
            updateRegistration(3, viewModelActionButtonTextField);
            viewModelActionButtonText = ((viewModelActionButtonTextField) != null) ? ((viewModelActionButtonTextField).get()) : (null);
            viewModelActionButtonTextGet = viewModelActionButtonText;
        }
        if (((dirtyFlags) & ((long) (0x610L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelSecondDialogContentField = viewModel.getSecondDialogContent();
                }
            updateRegistration(4, viewModelSecondDialogContentField);
            viewModelSecondDialogContent = ((viewModelSecondDialogContentField) != null) ? ((viewModelSecondDialogContentField).get()) : (null);
            viewModelSecondDialogContentGet = viewModelSecondDialogContent;
        }
        if (((dirtyFlags) & ((long) (0x620L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelUseBiometricsField = viewModel.getUseBiometrics();
                }
            updateRegistration(5, viewModelUseBiometricsField);
            viewModelUseBiometrics = ((viewModelUseBiometricsField) != null) ? ((viewModelUseBiometricsField).get()) : (false);
            viewModelUseBiometricsGet = viewModelUseBiometrics;
        }
        if (((dirtyFlags) & ((long) (0x640L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelEnterPinVisibility = viewModel.getEnterPinVisibility();
                }
            updateRegistration(6, viewModelEnterPinVisibility);
            viewModelEnterPinVisibilityGet_1 = ((viewModelEnterPinVisibility) != null) ? (((viewModelEnterPinVisibility).get())) : (0);
            viewModelEnterPinVisibilityGet = viewModelEnterPinVisibilityGet_1;
        }
        if (((dirtyFlags) & ((long) (0x680L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelDialogContentField = viewModel.getDialogContent();
                }
            updateRegistration(7, viewModelDialogContentField);
            viewModelDialogContent = ((viewModelDialogContentField) != null) ? ((viewModelDialogContentField).get()) : (null);
            viewModelDialogContentGet = viewModelDialogContent;
        }
        if (((dirtyFlags) & ((long) (0x700L))) != 0) {
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModelUseBiometricsSectionVisibility = viewModel.getUseBiometricsSectionVisibility();
                }
            updateRegistration(8, viewModelUseBiometricsSectionVisibility);
            viewModelUseBiometricsSectionVisibilityGet_1 = ((viewModelUseBiometricsSectionVisibility) != null) ? (((viewModelUseBiometricsSectionVisibility).get())) : (0);
            viewModelUseBiometricsSectionVisibilityGet = viewModelUseBiometricsSectionVisibilityGet_1;
        }
    }
    // Write phase: a view is touched only when one of its source bits is set. For example, a
    // change to the PIN field alone leaves dirtyFlags at 0x2, so of these blocks only the 0x602
    // one runs and pinControl alone gets new text.
    if ((dirtyFlags & 0x680L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionStep, viewModelDialogContentGet);
    }
    // descriptionStepSecond is fed by two observables, visibility from slot 0 and text from slot
    // 4, so a change to one leaves the other untouched.
    if ((dirtyFlags & 0x601L) != 0) {
        this.descriptionStepSecond.setVisibility(viewModelSecondDescVisibilityGet);
    }
    if ((dirtyFlags & 0x610L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionStepSecond, viewModelSecondDialogContentGet);
    }
    if ((dirtyFlags & 0x620L) != 0) {
        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.biometricsSwitch, viewModelUseBiometricsGet);
    }
    // Listeners are attached only on the first full binding
    if ((dirtyFlags & 0x400L) != 0) {
        // setViewModel alone sets only 0x200 and skips this block; a later invalidateAll sets
        // 0x400 and runs it again.
        androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.biometricsSwitch, null, checkedListener);
        this.notNowButton.setOnClickListener(clickListener2);
        // The before, on and after callbacks stay null; only the inverse listener is passed, so
        // text edits reach the view model through pinTextListener.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pinControl, null, null, null, this.pinTextListener);
        this.turnOnButton.setOnClickListener(clickListener1);
    }
    // The PIN travels both ways, out from the view model here and back through pinTextListener;
    // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged.
    if ((dirtyFlags & 0x602L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinControl, viewModelPinTextGet);
    }
    if ((dirtyFlags & 0x640L) != 0) {
        this.pinInputLayout.setVisibility(viewModelEnterPinVisibilityGet);
    }
    if ((dirtyFlags & 0x604L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelDialogTitleGet);
    }
    if ((dirtyFlags & 0x608L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.turnOnButton, viewModelActionButtonTextGet);
    }
    if ((dirtyFlags & 0x700L) != 0) {
        this.biometricsSection.setVisibility(viewModelUseBiometricsSectionVisibilityGet);
    }
  }
  @Override
  public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
    // sourceId is the id given to each ClickForwarder: 1 confirms and 2 cancels, and both do
    // nothing while no view model is set.
    switch (sourceId) {
      case 1: {
        boolean viewModelJavaLangObjectNull = false;
        AntiTheftViewModelContract viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onConfirm();
        }
        break;
      }
      case 2: {
        boolean viewModelJavaLangObjectNull = false;
        AntiTheftViewModelContract viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onCancel();
        }
        break;
      }
    }
  }
  /**
   * True from construction until the first executeBindings, and again whenever a change sets a
   * bit.
   */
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
    synchronized(this) {
      this.dirtyFlags = 0x400L;
    }
    requestRebind();
  }

  /**
   * Variable id 9 is the only one accepted; any other id returns false and leaves the binding
   * untouched.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (9 == variableId) {
      setViewModel((AntiTheftViewModelContract) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Routes a change from registration slot N to its handler; each cast matches the type registered
   * in that slot in executeBindings, and unknown slots return false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSecondDescVisibility((ObservableInt) object, fieldId);
      case 1 :
        return onChangePinText((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeDialogTitle((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeActionButtonText((ObservableField<String>) object, fieldId);
      case 4 :
        return onChangeSecondDialogContent((ObservableField<String>) object, fieldId);
      case 5 :
        return onChangeUseBiometrics((ObservableBoolean) object, fieldId);
      case 6 :
        return onChangeEnterPinVisibility((ObservableInt) object, fieldId);
      case 7 :
        return onChangeDialogContent((ObservableField<String>) object, fieldId);
      case 8 :
        return onChangeUseBiometricsSectionVisibility((ObservableInt) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0 counts as a change: it sets this observable's bit and returns true, while any
   * other id returns false without touching the flags. The eight handlers below repeat this with
   * bits 0x2 through 0x100.
   */
  private boolean onChangeSecondDescVisibility(ObservableInt ViewModelSecondDescVisibility, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePinText(ObservableField<String> viewModelPinText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDialogTitle(ObservableField<String> viewModelDialogTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeActionButtonText(ObservableField<String> viewModelActionButtonText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSecondDialogContent(ObservableField<String> viewModelSecondDialogContent, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUseBiometrics(ObservableBoolean ViewModelUseBiometrics, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEnterPinVisibility(ObservableInt ViewModelEnterPinVisibility, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDialogContent(ObservableField<String> viewModelDialogContent, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUseBiometricsSectionVisibility(ObservableInt ViewModelUseBiometricsSectionVisibility, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }
  @Override
  public void setViewModel(AntiTheftViewModelContract viewModel) {
    // The field is stored before bit 0x200 is raised, so the next executeBindings reads the new
    // object and re-registers all nine observables, dropping the registrations on the old ones.
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x200L;
    }
    // Announces variable 9 to this binding's property listeners, then schedules executeBindings
    // through requestRebind.
    notifyPropertyChanged(9);
    super.requestRebind();
  }
}
