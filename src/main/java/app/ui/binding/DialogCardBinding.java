/*
 * Fills a card's title, description, two icons and button text from an IssueCardModel through data
 * binding, and passes the two button clicks back to it. Five observables of the model sit in local
 * slots 0 to 4. A change in one of them, or a call to setViewModel or invalidateAll, ORs a bit
 * into dirtyFlags and requests a rebind. executeBindings snapshots those bits and re-reads only
 * the observables whose masks overlap them. It then writes the matching views. Each button's
 * ClickForwarder calls onViewClicked, which calls the model's dismiss or call-to-action method.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import com.ssd.android.vipre.R;
import dashboard.issues.IssueCardModel;
import view.click.ClickForwarder;

public class DialogCardBinding extends PromptBinding implements ClickForwarder.ClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the subtitle is found by id, at slot 7 of the 8-slot bindings array; the other slots
     * come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.subtitleTv, 7);
    }

    public DialogCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed local fields, one per observable, in the slot order used by onFieldChange
        // and executeBindings.
        super(bindingComponent, root, 5
                , (Button) bindings[5]
                , (TextView) bindings[4]
                , (Button) bindings[6]
                , (TextView) bindings[7]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
        );
        this.activateBtn.setTag(null);
        this.contentText.setTag(null);
        // The card root and the second icon are held only in this class, not by the superclass.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleIcon2 = (ImageView) bindings[1];
        this.titleIcon2.setTag(null);
        this.notNowBtn.setTag(null);
        this.titleIcon.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        cancelClickListener = new ClickForwarder(this, 2);
        // Each forwarder carries a source id that onViewClicked switches on: 2 for the cancel
        // listener built just above, 1 for the confirm listener.
        confirmClickListener = new ClickForwarder(this, 1);
        // Must come after the listeners exist, because the full rebind it schedules attaches them.
        invalidateAll();
    }

    private final CardView cardView;
    private final View.OnClickListener cancelClickListener;
    private final View.OnClickListener confirmClickListener;
    private final ImageView titleIcon2;
    /**
     * Bits: 1 slot 0 (icon), 2 slot 1 (description), 4 slot 2 (button text), 8 slot 3
     * (background), 16 slot 4 (title), 32 new model, 64 full rebind. It holds all ones until
     * invalidateAll replaces it.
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
            // 64 is in every mask in executeBindings, and it is the only bit that attaches the
            // click listeners.
            dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean z = true;
        // Only variable id 9 is accepted; any other id returns false.
        if (9 != variableId) {
            z = false;
        } else {
            setViewModel((IssueCardModel) variable);
        }
        return z;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is registered with the model's description and slot 4 with its title in
        // executeBindings, so those are the values these bits refresh.
        switch (localFieldId) {
            case 0:
                return onTitleIconResChanged((ObservableInt) object, fieldId);
            case 1:
                return onTitleChanged((ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onPositiveBtnTextChanged((ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onBackgroundResChanged((ObservableInt) object, fieldId);
            case 4:
                return onContentChanged((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onTitleIconResChanged(ObservableInt ViewModelGetTitleIconRes, int fieldId) {
        // Only fieldId 0, a change to the whole observable value, marks the view dirty.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<java.lang.String> ViewModelCardContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onPositiveBtnTextChanged(ObservableField<java.lang.String> ViewModelPositiveBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onBackgroundResChanged(ObservableInt ViewModelGetBackgroundRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onContentChanged(ObservableField<java.lang.String> ViewModelCardTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 2: {
                // Reads the current model at click time, so a model set later receives clicks
                // without the listeners being attached again.
                IssueCardModel viewModel = this.model;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onDismissed();
                }
                break;
            }
            case 1: {
                IssueCardModel viewModel = this.model;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCtaClicked();
                }
                break;
            }
        }
    }


    /**
     * Bit 32 is in every read mask, so on the next pass all five observables are re-read and
     * re-registered against the new model.
     */
    public void setViewModel(IssueCardModel ViewModel) {
        this.model = ViewModel;
        synchronized (this) {
            dirtyFlags |= 32L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so a change during the pass triggers another
        // pass instead of being dropped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IssueCardModel viewModel = this.model;

        // These defaults apply when the model or an observable is null: null text, and 0 for the
        // two drawable values.
        java.lang.String issueCardModelDescriptionGet = null;
        int issueCardModelBackgroundGet = 0;
        java.lang.String issueCardModelButtonTextGet = null;
        int issueCardModelIconGet = 0;

        java.lang.String issueCardModelTitleGet = null;
        ObservableInt issueCardModelBackground = null;
        ObservableInt issueCardModelIcon = null;
        ObservableField<java.lang.String> issueCardModelTitle = null;
        ObservableField<java.lang.String> issueCardModelDescription = null;
        ObservableField<java.lang.String> issueCardModelButtonText = null;


        if ((dirtyFlags & 127L) != 0) {


            // 97 is bits 1, 32 and 64. A description change sets 2. Then 2 & 97 = 0 but 2 & 98 =
            // 2, so only the description is re-read and only contentText is rewritten.
            if ((dirtyFlags & 97L) != 0) {

                if (viewModel != null) {
                    // read viewModel.icon
                    issueCardModelIcon = viewModel.getIcon();
                }
                // Registering before reading routes later changes back through onFieldChange slot
                // 0; with no model the slot is registered with null.
                updateRegistration(0, issueCardModelIcon);


                if (issueCardModelIcon != null) {
                    // read viewModel.icon.get()
                    issueCardModelIconGet = issueCardModelIcon.get();
                }
            }
            if ((dirtyFlags & 98L) != 0) {

                if (viewModel != null) {
                    // read viewModel.description
                    issueCardModelDescription = viewModel.getDescription();
                }
                updateRegistration(1, issueCardModelDescription);


                if (issueCardModelDescription != null) {
                    // read viewModel.description.get()
                    issueCardModelDescriptionGet = issueCardModelDescription.get();
                }
            }
            if ((dirtyFlags & 100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.buttonText
                    issueCardModelButtonText = viewModel.getButtonText();
                }
                updateRegistration(2, issueCardModelButtonText);


                if (issueCardModelButtonText != null) {
                    // read viewModel.buttonText.get()
                    issueCardModelButtonTextGet = issueCardModelButtonText.get();
                }
            }
            if ((dirtyFlags & 104L) != 0) {

                if (viewModel != null) {
                    // read viewModel.background
                    issueCardModelBackground = viewModel.getBackground();
                }
                updateRegistration(3, issueCardModelBackground);


                if (issueCardModelBackground != null) {
                    // read viewModel.background.get()
                    issueCardModelBackgroundGet = issueCardModelBackground.get();
                }
            }

            if ((dirtyFlags & 112L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    issueCardModelTitle = viewModel.getTitle();
                }
                updateRegistration(4, issueCardModelTitle);


                if (issueCardModelTitle != null) {
                    // read viewModel.title.get()
                    issueCardModelTitleGet = issueCardModelTitle.get();
                }
            }

        }
        // batch finished
        if ((dirtyFlags & 64L) != 0) {
            // click listeners are attached on a full rebind only
            this.activateBtn.setOnClickListener(this.confirmClickListener);
            // The forwarders look up the model on each click, so a model change needs no new
            // listeners.
            this.notNowBtn.setOnClickListener(this.cancelClickListener);
        }
        if ((dirtyFlags & 100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activateBtn, issueCardModelButtonTextGet);
        }
        if ((dirtyFlags & 98L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, issueCardModelDescriptionGet);
        }
        if ((dirtyFlags & 104L) != 0) {

            // The second icon shows the model's background value through the same drawable adapter
            // as the main icon.
            accessibility.ViewBindingsKt.setImageDrawableCompat(this.titleIcon2, issueCardModelBackgroundGet);
        }
        if ((dirtyFlags & 97L) != 0) {

            accessibility.ViewBindingsKt.setImageDrawableCompat(this.titleIcon, issueCardModelIconGet);
        }
        if ((dirtyFlags & 112L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, issueCardModelTitleGet);
        }
    }
}
