/*
 * Colors a promotional product card from a PromoCardViewModel through the data binding runtime.
 * mapBindings locates the card's views once and hands them to the base class. The view model
 * exposes no observables, so only setViewModel (bit 1) and invalidateAll (bit 2) mark the card
 * dirty. executeBindings recolors two views whenever either bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.Converters;
import com.lantavia.security.material.cards.upsell.PromoCardViewModel;
import com.google.android.material.card.MaterialCardView;
import androidx.databinding.DataBindingComponent;

public class UpsellCardBinding3 extends UpsellProductBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id, each with its slot in the 17-entry array from mapBindings. Slots 0 to 2
     * come from tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.ssd.android.vipre.R.id.recommended, 3);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.card_subscription, 4);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.title_section, 5);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.product_title, 6);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.price_section, 7);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.full_price, 8);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.new_price_desc, 9);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.item_section, 10);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.card_content_item_1, 11);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.card_content_item_2, 12);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.card_content_item_3, 13);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.price_yearly_desc, 14);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.buy_button, 15);
        sViewsWithIds.put(com.ssd.android.vipre.R.id.half_separator, 16);
    }

    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Bit 1 means a new view model and bit 2 a full invalidate. The starting value of -1 is
     * replaced with 2 by the constructor.
     */
    private long mDirtyFlags = -1L;

    public UpsellCardBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private UpsellCardBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local observable slots means nothing is ever registered. Each cast reads one mapped
        // slot in the base constructor's parameter order.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[15], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (MaterialCardView) bindings[4], (TextView) bindings[8], (Guideline) bindings[16], (LinearLayout) bindings[10], (TextView) bindings[2], (TextView) bindings[9], (LinearLayout) bindings[7], (TextView) bindings[14], (TextView) bindings[6], (TextView) bindings[3], (TextView) bindings[1], (LinearLayout) bindings[5]);
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.newPriceDesc.setTag(null);
        this.buyButton.setTag(null);
        this.setRootTag(root);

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
            // 2 alone is enough because executeBindings tests mask 3.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no field change can call for a rebind.
        return false;
    }

    @Override
    public void setViewModel(@Nullable PromoCardViewModel viewModel) {
        this.viewModel = viewModel;
        // Bit 1 falls inside mask 3, so the next pass reads both colors from the new model.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PromoCardViewModel viewModel = this.viewModel;
        int textColorInt = 0;
        int backgroundColorInt = 0;
        // Colors are resolved with the root view's Context. With a null model both stay 0, a fully
        // transparent color, and are still applied below.
        if ((dirtyFlags & 3) != 0 && viewModel != null) {
            backgroundColorInt = viewModel.getBackgroundColor(this.getRoot().getContext());
            textColorInt = viewModel.getTextColor(this.getRoot().getContext());
        }

        if ((dirtyFlags & 3) != 0) {
            // newPriceDesc takes getBackgroundColor's value as its text color, while the button
            // tint below uses getTextColor.
            this.newPriceDesc.setTextColor(backgroundColorInt);
            // View.setBackgroundTintList exists only from API 21, so older devices keep the
            // button's default background.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.buyButton.setBackgroundTintList(Converters.convertColorToColorStateList(textColorInt));
            }
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 9 matches the notification in setViewModel, and any other id returns false.
        if (9 == variableId) {
            this.setViewModel((PromoCardViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
