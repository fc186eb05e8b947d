/*
 * Data binding for a promo screen showing a title and three included card layouts. Each card is
 * typed as UpsellProductBindingBase and fed the same PromoCardViewModel. setViewModel stores the
 * model, sets dirty bit 8 and requests a rebind. executeBindings then reads the title from the
 * model, pushes the model into the three cards and runs each card's own bindings. invalidateAll
 * sets bit 16 and forwards to the cards. hasPendingBindings is true while this binding or any card
 * still has work.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.PromoCardViewModel;
import com.ssd.android.vipre.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;

public class IpmCardsBinding extends IpmNewScreenFragmentBinding {

    /**
     * One include group at index 3 holds three ipm_new_card layouts whose bindings land at mapped
     * slots 5, 6 and 7.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Expression-free views take slots 4, 8, 9 and 10. Together with the includes and tagged views
     * they fill the 11 slots passed to mapBindings.
     */
    private static final SparseIntArray SPARSE_IDS;

    // views
    private final ConstraintLayout rootLayout;


    private long dirtyFlags = -1L;


    public IpmCardsBinding(DataBindingComponent bindingComponent, View contentView) {
        this(bindingComponent, contentView, mapBindings(bindingComponent, contentView, 11, INCLUDES, SPARSE_IDS));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // The cards are checked after the lock is released. The result is true if this binding's
        // flags or any of the three cards still need binding.
        if (tsCard.hasPendingBindings()) {
            return true;
        } else if (bmsYearly.hasPendingBindings()) {
            return true;
        } else if (bmsMonthly.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than ORed, so earlier card bits are dropped. Bit 16 on
            // its own falls inside the 0x18 mask used in executeBindings.
            dirtyFlags = 16L;
        }

        tsCard.invalidateAll();
        bmsYearly.invalidateAll();
        bmsMonthly.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object contentView, int fieldId) {
        // Index 0 sets bit 1 for tsCard, 1 sets bit 2 for bmsMonthly and 2 sets bit 4 for
        // bmsYearly. Other indices return false.
        switch (index) {
            case 0:
                return markTsCardDirty((UpsellProductBindingBase) contentView, fieldId);
            case 1:
                return markBmsMonthlyDirty((UpsellProductBindingBase) contentView, fieldId);
            case 2:
                return markBmsYearlyDirty((UpsellProductBindingBase) contentView, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(PromoCardViewModel ViewModel) {
        cardViewModel = ViewModel;

        synchronized (this) {
            dirtyFlags |= 8L;
        }

        // Property id 9 is the same id setVariable accepts, so listeners on this binding are told
        // of the new view model.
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

        String notificationTitle = null;

        PromoCardViewModel mViewModel = cardViewModel;

        // 0x18 is 8|16, so only a new view model or a full invalidate recomputes the title and
        // reassigns the cards. For example, flags of 0x2 from one card mask to 0, so the title is
        // left alone and only the children rerun below.
        long flag = mDirtyFlags & 0x18L;
        if (flag != 0) {
            // With a null model, notificationTitle stays null and the title view is given null
            // text.
            if (mViewModel != null)
                notificationTitle = mViewModel.getTitle(getRoot().getContext());
        }
        if (flag != 0) {
            bmsMonthly.setViewModel(mViewModel);
            bmsYearly.setViewModel(mViewModel);

            TextViewBindingAdapter.setText(this.title, notificationTitle);

            tsCard.setViewModel(mViewModel);
        }

        // These calls run whatever the flags are, so each card applies any pending change of its
        // own.
        executeBindingsOn(tsCard);
        executeBindingsOn(bmsYearly);
        executeBindingsOn(bmsMonthly);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Only variable id 9 is handled; any other id returns false.
        if (9 == variableId) {
            setViewModel((PromoCardViewModel) variable);
        } else {
            handled = false;
        }

        return handled;
    }


    // Constructor
    private IpmCardsBinding(DataBindingComponent bindingComponent, View contentView, Object[] tsCard) {
        // The 3 local fields match the three cases in onFieldChange. The parameter named tsCard is
        // the whole mapped array, not the card binding. Slot 4, the toolbar, is wrapped in
        // ActivateNotificationBinding only when present. One parent slot is passed null every
        // time.
        super(bindingComponent, contentView, 3,
                (UpsellProductBindingBase) tsCard[7],
                (UpsellProductBindingBase) tsCard[6],
                (LinearLayout) tsCard[3],
                (Guideline) tsCard[9],
                (Guideline) tsCard[10],
                (LinearLayout) tsCard[1],
                null,
                (NestedScrollView) tsCard[8],
                (TextView) tsCard[2],
                tsCard[4] != null ? ActivateNotificationBinding.bind((View) tsCard[4]) : null,
                (UpsellProductBindingBase) tsCard[5]);

        // Links each included card to this binding as its container.
        setContainedBinding(this.bmsMonthly);
        setContainedBinding(this.bmsYearly);
        this.cardsSection.setTag(null);
        this.newUpsellSection.setTag(null);

        this.rootLayout = (ConstraintLayout) tsCard[0];
        this.rootLayout.setTag(null);

        this.title.setTag(null);

        setContainedBinding(this.tsCard);
        setRootTag(contentView);
        // invalidateAll runs last because it calls into the three card bindings, which must
        // already be set.
        invalidateAll();
    }

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(11);

        INCLUDES.setIncludes(3,
                new String[]{"ipm_new_card", "ipm_new_card", "ipm_new_card"}, // Array of 3 elements
                new int[]{5, 6, 7}, // Array of 3 elements
                new int[]{R.layout.ipm_new_card,
                        R.layout.ipm_new_card,
                        R.layout.ipm_new_card});

        SPARSE_IDS = new SparseIntArray();
        SPARSE_IDS.put(R.id.toolbar, 4);
        SPARSE_IDS.put(R.id.scroll_view, 8);
        SPARSE_IDS.put(R.id.guideline_leftmargin, 9);
        SPARSE_IDS.put(R.id.guideline_rightmargin, 10);
    }

    /**
     * Only field id 0, a change of the whole child object, sets the bit. Any other field id
     * returns false, and the same rule holds for the two methods below.
     */
    private boolean markBmsMonthlyDirty(UpsellProductBindingBase bmsMonthly, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean markBmsYearlyDirty(UpsellProductBindingBase bmsYearly, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean markTsCardDirty(UpsellProductBindingBase tsCard, int i) {
        if (i == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
}
