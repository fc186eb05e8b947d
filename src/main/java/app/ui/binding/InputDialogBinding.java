/*
 * Keeps the views of a text-input dialog in step with a TextInputViewModel through the data
 * binding runtime. Pending work is recorded as bits in mDirtyFlags: each observable field of the
 * view model sets one bit through onFieldChange, setViewModel sets 0x1000 and invalidateAll sets
 * 0x2000. requestRebind later leads to executeBindings, which clears the flags and updates only
 * the views whose bits are set. While doing so it registers each observable it reads under a local
 * field number, so later changes come back as the matching bit. Clicks on the two buttons reach
 * onViewClicked through ClickForwarder and are passed on to the view model.
 */
package app.ui.binding;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import accessibility.ToastHelper;
import accessibility.ViewBindingsKt;
import accountprivacy.TextInputViewModel;
import accountvalidation.ValidateAccountViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lantavia.security.material.EditTextWithButton;
import androidx.databinding.DataBindingComponent;
import view.click.ClickForwarder;

public class InputDialogBinding extends DialogBindingBase implements ClickForwarder.ClickListener {
    /**
     * The layout has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag. mapBindings puts help_dialog in slot 8 of its
     * array, and the constructor passes that slot on as the LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.ssd.android.vipre.R.id.help_dialog, 8);
    }


    /**
     * Built once in the constructor. The number given to each ClickForwarder is the sourceId that
     * onViewClicked switches on: 1 for btnNegative and 2 for btnPositive.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final ScrollView scrollView;
    /**
     * Bit n for n from 0 to 11 marks local observable n as changed, 0x1000 marks a new view model
     * and 0x2000 a full invalidate. The field is only read or written under synchronized(this).
     * The starting value of -1 is replaced with 0x2000 by the constructor's invalidateAll before
     * any binding runs.
     */
    private long mDirtyFlags = -1L;

    public InputDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills 9 slots, using binding tags or the id
        // table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private InputDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of local observable slots, matching ids 0 to 11 in onFieldChange. Each
        // cast picks the slot mapBindings filled for that view, so the argument order has to match
        // the base constructor's parameters.
        super(bindingComponent, root, 12, (Button) bindings[6], (Button) bindings[7], (TextView) bindings[2], (EditTextWithButton) bindings[3], (TextView) bindings[1], (LinearLayout) bindings[8], (ProgressBar) bindings[4], (TextView) bindings[5]);
        // Removes the tags mapBindings used to locate each view.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.contentText.setTag(null);
        this.customEditText.setTag(null);
        this.dialogTitle.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.progressBar3.setTag(null);
        this.textView5.setTag(null);
        // Stores this binding on the root view so the runtime can find it again from that view.
        this.setRootTag(root);
        // listeners
        this.mCallback2 = new ClickForwarder(this, 2);
        this.mCallback1 = new ClickForwarder(this, 1);
        // Called last, after both listeners exist, so the first executeBindings sees 0x2000,
        // attaches the listeners and fills every view.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, and 0x2000 alone is enough: every update mask in
            // executeBindings includes it. For example, 0x3001 & 0x2000 is non-zero, so the whole
            // dialog is rebound and the click listeners are attached.
            this.mDirtyFlags = 8192L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the number passed to updateRegistration in executeBindings. Case 0
        // is errorText, 1 primaryText, 2 hintColor, 3 clearVisibility, 4 secondaryText, 5
        // loadingVisibility, 6 errorVisibility, 7 inputFilters, 8 hint, 9 inputType, 10 the suffix
        // field and 11 enabled. Returning true makes the runtime schedule a rebind.
        switch (localFieldId) {
            case 0:
                return this.onNegativeButtonTextChanged((ObservableField<String>) object, fieldId);
            case 1:
                return this.onTitleChanged((ObservableField<String>) object, fieldId);
            case 2:
                return this.onErrorColorChanged((ObservableInt) object, fieldId);
            case 3:
                return this.onPositiveButtonVisibilityChanged((ObservableInt) object, fieldId);
            case 4:
                return this.onPositiveButtonTextChanged((ObservableField<String>) object, fieldId);
            case 5:
                return this.onProgressVisibilityChanged((ObservableInt) object, fieldId);
            case 6:
                return this.onInputVisibilityChanged((ObservableInt) object, fieldId);
            case 7:
                return this.onInputFiltersChanged((ObservableField<InputFilter[]>) object, fieldId);
            case 8:
                return this.onDescriptionChanged((ObservableField<String>) object, fieldId);
            case 9:
                return this.onInputButtonTypeChanged((ObservableInt) object, fieldId);
            case 10:
                return this.onErrorTextChanged((ObservableField<String>) object, fieldId);
            case 11:
                return this.onPositiveButtonEnabledChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onErrorColorChanged(ObservableInt observable, int fieldId) {
        // fieldId 0 means the observable's whole value changed, and other property ids are
        // ignored. Here bit 4 reapplies hintColor as textView5's color.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onErrorTextChanged(ObservableField<String> observable, int fieldId) {
        // Bit 1024 re-reads the suffix field into textView5's text.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onDescriptionChanged(ObservableField<String> observable, int fieldId) {
        // Bit 256 re-parses the hint into contentText.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onInputVisibilityChanged(ObservableInt observable, int fieldId) {
        // Bit 64 reapplies errorVisibility to customEditText.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onNegativeButtonTextChanged(ObservableField<String> observable, int fieldId) {
        // Bit 1 re-reads errorText into btnNegative's text.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onPositiveButtonTextChanged(ObservableField<String> observable, int fieldId) {
        // Bit 16 re-reads secondaryText into btnPositive's text.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onProgressVisibilityChanged(ObservableInt observable, int fieldId) {
        // Bit 32 reapplies loadingVisibility to progressBar3.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onTitleChanged(ObservableField<String> observable, int fieldId) {
        // Bit 2 re-reads primaryText into dialogTitle.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onInputButtonTypeChanged(ObservableInt observable, int fieldId) {
        // Bit 512 passes inputType to setRightDrawableType.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onInputFiltersChanged(ObservableField<InputFilter[]> observable, int fieldId) {
        // Bit 128 reapplies inputFilters to customEditText.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onPositiveButtonEnabledChanged(ObservableBoolean observable, int fieldId) {
        // Bit 2048 reapplies enabled to btnPositive.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onPositiveButtonVisibilityChanged(ObservableInt observable, int fieldId) {
        // Bit 8 reapplies clearVisibility to btnPositive's visibility.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setViewModel(@Nullable TextInputViewModel viewModel) {
        this.viewModel = viewModel;
        // 0x1000 is in every per-field mask but not in the listener-only 0x2000 test. So a new
        // model has all its values re-read and its observables re-registered, while the click
        // listeners stay as they are. Id 9 is the same variable id that setVariable accepts.
        synchronized (this) {
            this.mDirtyFlags |= 0x1000L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId, View view) {
        TextInputViewModel viewModelInstance = null;
        // With no view model set, a click does nothing.
        switch (sourceId) {
            case 1:
                viewModelInstance = this.viewModel;
                if (viewModelInstance != null) {
                    viewModelInstance.clearResult();
                }

                return;
            case 2:
                viewModelInstance = this.viewModel;
                if (viewModelInstance != null) {
                    viewModelInstance.submit();
                }

        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock. A change that arrives while the views are being
            // updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once so the whole pass uses one model. If it is null, every value below keeps its
        // default (null, 0 or false) and registering null drops the earlier listeners.
        TextInputViewModel viewModel = this.viewModel;
        InputFilter[] inputFiltersFieldInputFilters = null;
        String titleContentToString = null;
        int inputTypeFieldGet = 0;
        String negativeButtonTextFieldGet = null;
        boolean positiveButtonEnabledFieldGet = false;
        Spanned descriptionFieldHtmlFromHtml = null;
        int progressVisibilityFieldGet = 0;
        String positiveButtonTextFieldGet = null;
        int inputVisibilityFieldGet = 0;
        int editorState = 0;
        int errorColorFieldGet = 0;
        TextWatcher textWatcher = null;
        int maxLength = 0;
        int positiveButtonVisibilityFieldGet = 0;
        TextView.OnEditorActionListener editorActionListener = null;
        String hintText = null;
        String statusViewText = null;
        String text = null;
        // 0x3FFF covers bits 0 to 13, every flag this class sets.
        if ((0x3FFFL & dirtyFlags) != 0L) {
            // These are plain getters, re-read only for a new model or a full invalidate, never on
            // a field change. Later changes to them inside the same model do not reach the views
            // until then.
            if ((dirtyFlags & 0x3000L) != 0L) {
                if (viewModel != null) {
                    hintText = viewModel.getTitle();
                    text = viewModel.getInputText();
                    editorState = viewModel.getState();
                    editorActionListener = viewModel.getEditorActionListener();
                    textWatcher = viewModel.getTextWatcher();
                    maxLength = viewModel.getMaxLength();
                }
            }

            if ((dirtyFlags & 0x3001L) != 0L) {
                ObservableField<String> errorText;
                if (viewModel != null) {
                    errorText = viewModel.getErrorText();
                } else {
                    errorText = null;
                }

                // Registering under local id 0 sends this field's later changes to onFieldChange
                // case 0. That sets bit 1, which re-enters this block.
                this.updateRegistration(0, errorText);
                if (errorText != null) {
                    negativeButtonTextFieldGet = errorText.get();
                }
            }

            if ((dirtyFlags & 0x3002L) != 0L) {
                ObservableField<String> primaryText;
                if (viewModel != null) {
                    primaryText = viewModel.getPrimaryText();
                } else {
                    primaryText = null;
                }

                this.updateRegistration(1, primaryText);
                if (primaryText != null) {
                    titleContentToString = primaryText.get();
                }
            }

            if ((dirtyFlags & 0x3004L) != 0L) {
                ObservableInt hintColor;
                if (viewModel != null) {
                    hintColor = viewModel.getHintColor();
                } else {
                    hintColor = null;
                }

                this.updateRegistration(2, hintColor);
                if (hintColor != null) {
                    errorColorFieldGet = hintColor.get();
                }
            }

            if ((dirtyFlags & 0x3008L) != 0L) {
                ObservableInt clearVisibility;
                if (viewModel != null) {
                    clearVisibility = viewModel.getClearVisibility();
                } else {
                    clearVisibility = null;
                }

                this.updateRegistration(3, clearVisibility);
                if (clearVisibility != null) {
                    positiveButtonVisibilityFieldGet = clearVisibility.get();
                }
            }

            if ((dirtyFlags & 0x3010L) != 0L) {
                ObservableField<String> secondaryText;
                if (viewModel != null) {
                    secondaryText = viewModel.getSecondaryText();
                } else {
                    secondaryText = null;
                }

                this.updateRegistration(4, secondaryText);
                if (secondaryText != null) {
                    positiveButtonTextFieldGet = secondaryText.get();
                }
            }

            if ((dirtyFlags & 0x3020L) != 0L) {
                ObservableInt loadingVisibility;
                if (viewModel != null) {
                    loadingVisibility = viewModel.getLoadingVisibility();
                } else {
                    loadingVisibility = null;
                }

                this.updateRegistration(5, loadingVisibility);
                if (loadingVisibility != null) {
                    progressVisibilityFieldGet = loadingVisibility.get();
                }
            }

            if ((dirtyFlags & 0x3040L) != 0L) {
                ObservableInt errorVisibility;
                if (viewModel != null) {
                    errorVisibility = viewModel.getErrorVisibility();
                } else {
                    errorVisibility = null;
                }

                this.updateRegistration(6, errorVisibility);
                if (errorVisibility != null) {
                    inputVisibilityFieldGet = errorVisibility.get();
                }
            }

            if ((dirtyFlags & 0x3080L) != 0L) {
                ObservableField inputFilters;
                if (viewModel != null) {
                    inputFilters = viewModel.getInputFilters();
                } else {
                    inputFilters = null;
                }

                this.updateRegistration(7, inputFilters);
                if (inputFilters != null) {
                    inputFiltersFieldInputFilters = (InputFilter[]) inputFilters.get();
                }
            }

            if ((dirtyFlags & 0x3100L) != 0L) {
                ObservableField<String> hint;
                if (viewModel != null) {
                    hint = viewModel.getHint();
                } else {
                    hint = null;
                }

                this.updateRegistration(8, hint);
                // The hint is parsed as HTML, so its markup becomes styled spans. A null hint
                // leaves contentText's text null.
                String hintValue = hint != null ? hint.get() : null;
                if (hintValue != null) {
                    descriptionFieldHtmlFromHtml = Html.fromHtml(hintValue);
                }
            }

            if ((dirtyFlags & 0x3200L) != 0L) {
                ObservableInt inputType;
                if (viewModel != null) {
                    inputType = viewModel.getInputType();
                } else {
                    inputType = null;
                }

                this.updateRegistration(9, inputType);
                if (inputType != null) {
                    inputTypeFieldGet = inputType.get();
                }
            }

            if ((dirtyFlags & 0x3400L) != 0L) {
                ObservableField<String> statusText;
                if (viewModel != null) {
                    statusText = viewModel.getSuffix();
                } else {
                    statusText = null;
                }

                this.updateRegistration(10, statusText);
                if (statusText != null) {
                    statusViewText = statusText.get();
                }
            }

            if ((dirtyFlags & 0x3800L) != 0L) {
                ObservableBoolean enabled;
                if (viewModel != null) {
                    enabled = viewModel.getEnabled();
                } else {
                    enabled = null;
                }

                this.updateRegistration(11, enabled);
                if (enabled != null) {
                    positiveButtonEnabledFieldGet = enabled.get();
                }
            }
        }

        // only set by invalidateAll(): attach the click listeners
        if ((dirtyFlags & 0x2000L) != 0L) {
            this.btnNegative.setOnClickListener(this.mCallback1);
            this.btnPositive.setOnClickListener(this.mCallback2);
        }

        if ((dirtyFlags & 0x3001L) != 0L) {
            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the current text.
            TextViewBindingAdapter.setText(this.btnNegative, negativeButtonTextFieldGet);
        }

        if ((dirtyFlags & 0x3800L) != 0L) {
            this.btnPositive.setEnabled(positiveButtonEnabledFieldGet);
        }

        if ((dirtyFlags & 0x3010L) != 0L) {
            TextViewBindingAdapter.setText(this.btnPositive, positiveButtonTextFieldGet);
        }

        if ((dirtyFlags & 0x3008L) != 0L) {
            // The int goes straight to setVisibility. The null-model default of 0 is View.VISIBLE.
            this.btnPositive.setVisibility(positiveButtonVisibilityFieldGet);
        }

        if ((dirtyFlags & 0x3100L) != 0L) {
            TextViewBindingAdapter.setText(this.contentText, descriptionFieldHtmlFromHtml);
        }

        if ((dirtyFlags & 0x3080L) != 0L) {
            ToastHelper.setInputFilters(this.customEditText, inputFiltersFieldInputFilters);
        }

        if ((dirtyFlags & 0x3000L) != 0L) {
            ViewBindingsKt.setEditorActionListener(this.customEditText, editorActionListener);
            ViewBindingsKt.setEditInputType(this.customEditText, editorState);
            ValidateAccountViewModel.bindButton(this.customEditText, viewModel);
            ViewBindingsKt.addTextWatcher(this.customEditText, textWatcher);
            this.customEditText.setHint(hintText);
            TextViewBindingAdapter.setMaxLength(this.customEditText, maxLength);
            TextViewBindingAdapter.setText(this.customEditText, text);
        }

        if ((dirtyFlags & 0x3200L) != 0L) {
            ViewBindingsKt.setRightDrawableType(this.customEditText, inputTypeFieldGet);
        }

        if ((dirtyFlags & 0x3040L) != 0L) {
            // The null-model default of 0 shows the field.
            this.customEditText.setVisibility(inputVisibilityFieldGet);
        }

        if ((dirtyFlags & 0x3002L) != 0L) {
            TextViewBindingAdapter.setText(this.dialogTitle, titleContentToString);
        }

        if ((dirtyFlags & 0x3020L) != 0L) {
            this.progressBar3.setVisibility(progressVisibilityFieldGet);
        }

        if ((dirtyFlags & 0x3400L) != 0L) {
            TextViewBindingAdapter.setText(this.textView5, statusViewText);
        }

        if ((dirtyFlags & 0x3004L) != 0L) {
            // textView5 takes its text from the suffix field and its color from hintColor, each
            // under its own bit, so either one can change alone.
            ViewBindingsKt.setTextColorRes(this.textView5, errorColorFieldGet);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only id 9, the id setViewModel notifies. A value of another type throws
        // ClassCastException here, and returning false tells the caller the variable does not
        // belong to this layout.
        if (9 == variableId) {
            this.setViewModel((TextInputViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
