/*
 * Data-binds one leak row: a LeakRecord supplies the title, subtitle, colors and icon visibility,
 * and an AccountLeaksViewModel receives clicks. setLeak and setViewModel, or setVariable with IDs
 * 6 and 10, store a variable, set a dirty bit and request a rebind. executeBindings later
 * snapshots and clears the bits and pushes leak-derived values into the views. Clicks on the row
 * or the icon reach onViewClicked, which reads the current view model and leak at click time, and
 * dirty bits are read and written under the instance lock.
 */
package app.ui.binding;

import account.privacy.LeakRecord;
import accessibility.ViewBindingsKt;
import accountprivacy.AccountLeaksViewModel;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ssd.android.vipre.R;

import leaks.LeakEvent;
import view.click.ClickForwarder;

public class LeakDetailBinding extends LeakDetailBindingBase implements ClickForwarder.ClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Places the horizontal separator in slot 6 of the seven-slot array that mapBindings
        // fills; the constructor reads the other views from slots 0 to 5.
        sViewsWithIds.put(R.id.horizontalSeparator, 6);
    }

    // views
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    // dirty flags: 0x1 leak, 0x2 view model, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public LeakDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count, one more than the highest index, 6.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LeakDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks, which is why onFieldChange
        // has nothing to handle.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3], (android.view.View) bindings[6], (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]);
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.icon.setTag(null);
        this.statusIcon.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[5];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickForwarder(this, 1);
        mCallback2 = new ClickForwarder(this, 2);
        // Replaces the initial all-ones flag value with 0x4 alone and schedules the first binding
        // pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a view-model change that binds nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 6 and 10 are the variable IDs for leak and viewModel; any other ID is reported as not
        // handled by returning false.
        if (6 == variableId) {
            setLeak((LeakRecord) variable);
        } else if (10 == variableId) {
            setViewModel((AccountLeaksViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter running during this pass sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LeakRecord leak = mLeak;
        java.lang.String title = null;
        // 0x5 keeps the leak bit and the full-rebind bit. A view-model-only change leaves this
        // zero because the view model is read only on click: after setViewModel alone, dirtyFlags
        // is 0x2, and 0x5 & 0x2 is 0.
        long leakFlags = 0x5L & dirtyFlags;
        int iconVisibility = 0;
        java.lang.String subtitle = null;
        int iconTintColor = 0;
        int textColor = 0;
        if (leakFlags != 0) {
            iconVisibility = LeakEvent.getIconVisibility(leak);
            int iconTintColorRes = LeakEvent.getIconTintColor(leak);
            subtitle = LeakEvent.getSubTitle(leak);
            int textColorRes = LeakEvent.getTitleTextColor(leak);
            // With a null leak the title stays null, so both title views get empty text.
            if (leak != null) {
                title = leak.getName();
            }
            // The LeakEvent helpers give color resource IDs, which are resolved here into color
            // values against the root's context.
            iconTintColor = ContextCompat.getColor(getRoot().getContext(), iconTintColorRes);
            textColor = ContextCompat.getColor(getRoot().getContext(), textColorRes);
        }
        // Listeners are set only on a full rebind, since the callbacks are fixed objects created
        // in the constructor.
        if ((dirtyFlags & 0x4L) != 0) {
            this.icon.setOnClickListener(mCallback2);
            this.rootLayout.setOnClickListener(mCallback1);
        }
        if (leakFlags != 0) {
            this.icon.setVisibility(iconVisibility);
            ViewBindingsKt.setImageTint(this.statusIcon, iconTintColor);
            TextViewBindingAdapter.setText(this.title, title);
            this.title.setTextColor(textColor);
            TextViewBindingAdapter.setText(this.subtitle, subtitle);
            // The same leak name feeds both the title view and titleText.
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    public void setLeak(@Nullable LeakRecord Leak) {
        this.mLeak = Leak;
        synchronized (this) {
            // ORing keeps other pending bits, and the rebind request lets executeBindings pick up
            // the new leak.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setViewModel(@Nullable AccountLeaksViewModel Viewmodel) {
        this.mViewModel = Viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    // callback impls

    @Override
    public final void onViewClicked(int intValue, android.view.View callbackArg0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        AccountLeaksViewModel viewModel = mViewModel;
        // leak
        LeakRecord leak = mLeak;

        // Both cases pass the leak read at click time to onResult; with a null view model the
        // click does nothing.
        switch (intValue) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onResult(leak);
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onResult(leak);
                }
                break;
            }
        }
    }
}
