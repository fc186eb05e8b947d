/*
 * Binds a banner layout to a DipViewModel. A text view shows a string the model builds from its
 * observable title resource, and two buttons forward taps to the model's learnMore and close.
 * Three dirty bits drive executeBindings: 0x1 when the observed title changes, 0x2 when a new
 * model is set, and 0x4 on invalidateAll, which also attaches the click listeners. Setters and
 * change callbacks set bits under the instance lock and request a rebind. executeBindings takes
 * and clears the bits under the same lock before reading the model and updating the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import view.click.ClickForwarder;
import ui.dip.DipViewModel;

@SuppressWarnings("unchecked")
public class DipBannerBinding extends DipUpsellBinding implements ClickForwarder.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps IDs to slots 4 to 7 of the 8-entry array from mapBindings; the constructor reads
        // those slots as one image and three text views.
        sViewsWithIds.put(R.id.dip_image, 4);
        sViewsWithIds.put(R.id.dip_text_1, 5);
        sViewsWithIds.put(R.id.dip_text_2, 6);
        sViewsWithIds.put(R.id.dip_text_3, 7);
    }

    // views
    @SuppressWarnings("unused")
    @NonNull
    private final FrameLayout frameRoot;

    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor's
     * invalidateAll sets the flags to 0x4.
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener clickListener5;

    private final View.OnClickListener clickListener6;

    public DipBannerBinding(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root,
                8, sIncludes, sViewsWithIds));
    }

    private DipBannerBinding(
            @NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // A local field count of 1 gives one observable slot, index 0, which is used for the title
        // ObservableInt.
        super(
                bindingComponent,
                root,
                1,
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (Button) bindings[2],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[1]
        );

        this.closeButton.setTag(null);
        this.learnButton.setTag(null);
        this.titleText.setTag(null);

        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);

        // setRootTag stores this binding on the root view so the binding can be looked up from
        // that view later.
        setRootTag(root);

        // Forwarders are built once and reused: executeBindings attaches source 1 to learnButton
        // and source 2 to closeButton.
        clickListener5 = new ClickForwarder(this, 1);
        clickListener6 = new ClickForwarder(this, 2);
        // Must run after the forwarders exist, since the first executeBindings attaches them.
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
            // Replaces rather than ORs the flags; 0x4 alone still passes the 0x7 check in
            // executeBindings, so the text and the listeners are both refreshed.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Only slot 0, the title registered in executeBindings, is observed; other slots report no
        // change.
        switch (localFieldId) {
            case 0: {
                return onTitleChanged((androidx.databinding.ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    private boolean onTitleChanged(androidx.databinding.ObservableInt titleRes, int fieldId) {
        // Property ID 0 stands for the observable's value as a whole, so such a change marks the
        // title dirty and returns true to ask for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(
            @Nullable
            DipViewModel viewModel
    ) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // 9 is the view model's variable ID, the same one setVariable accepts.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onViewClicked(int sourceId, android.view.View view) {
        // Source 1 calls learnMore and source 2 calls close; with no model set, the tap does
        // nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                DipViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.learnMore();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                DipViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.close();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a change that arrives during
            // the update sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleViewModelTitleGetValue = 0;
        androidx.databinding.ObservableInt viewModelTitle = null;
        DipViewModel viewModel = this.viewModel;
        String titleTextViewModelGetDescriptionTextViewGetRootGetContextViewModelTitleGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                }

            // Registers the current title in slot 0, replacing any earlier observable; with no
            // model, null is registered and the old observable is dropped.
            updateRegistration(0, viewModelTitle);

            if (viewModelTitle != null) {
                // read viewModel.title.get()
                titleViewModelTitleGetValue = viewModelTitle.get();
            }


            // The model builds the text from the root's context and the title value, which is 0
            // when the title is null; with no model, the text stays null.
            if (viewModel != null) {
                // read viewModel.getDescriptionText(view.getRoot().getContext(), viewModel.title.get())
                titleTextViewModelGetDescriptionTextViewGetRootGetContextViewModelTitleGetValue = viewModel.getDescriptionText(getRoot().getContext(), titleViewModelTitleGetValue);
            }
        }
        // Listeners are attached only on a full invalidate, not when the model or the title
        // changes alone.
        if ((dirtyFlags & 0x4L) != 0) {

            this.closeButton.setOnClickListener(clickListener6);
            this.learnButton.setOnClickListener(clickListener5);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextViewModelGetDescriptionTextViewGetRootGetContextViewModelTitleGetValue);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 9: {
                setViewModel(
                        (DipViewModel) variable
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
