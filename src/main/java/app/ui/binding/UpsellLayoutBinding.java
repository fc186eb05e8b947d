/*
 * Binds an upsell screen to a PromoCardViewModel: the model supplies the title text and is handed
 * to three included ipm_new_card cards, tsCard, bmsYearly and bmsMonthly. Setting the model raises
 * bit 0x8 and invalidateAll raises 0x10. executeBindings copies the model out only when one of
 * those bits is set, then flushes each card's own pending bindings on every pass. Change events
 * from the cards set bits 0x1 to 0x4, which keep hasPendingBindings true until the next pass
 * clears them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.PromoCardViewModel;
import com.ssd.android.vipre.R;

public class UpsellLayoutBinding extends IpmNewScreenFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine binding slots: slot 2 is the container holding three ipm_new_card includes in slots 4,
    // 5 and 6, and the toolbar, scroll view and upsell container are found by id in slots 3, 7 and
    // 8.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(2, new String[] {"ipm_new_card", "ipm_new_card", "ipm_new_card"}, new int[] {4, 5, 6}, new int[] {R.layout.ipm_new_card,R.layout.ipm_new_card,R.layout.ipm_new_card});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.scroll_view, 7);
    sViewsWithIds.put(R.id.id_upsell_container, 8);
  }

  // 0x1: tsCard, 0x2: bmsMonthly, 0x4: bmsYearly, 0x8: viewModel, 0x10: full rebind
  private long mDirtyFlags = -1L;

  public UpsellLayoutBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private UpsellLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields are reserved, one per included card, matching the ids 0 to 2 handled in
    // onFieldChange.
    super(bindingComponent, root, 3
            , (NewCardBinding) bindings[6]
            , (NewCardBinding) bindings[5]
            , (LinearLayout) bindings[2]
            , null
            , null
            , (LinearLayout) bindings[0]
            , (ConstraintLayout) bindings[8]
            , (NestedScrollView) bindings[7]
            , (TextView) bindings[1]
            , bindings[3] != null ? SectionBinding.bind((View) bindings[3]) : null
            , (NewCardBinding) bindings[4]
    );
    setContainedBinding(this.bmsMonthly);
    setContainedBinding(this.bmsYearly);
    this.cardsSection.setTag(null);
    this.newUpsellSection.setTag(null);
    this.title.setTag(null);
    setContainedBinding(this.tsCard);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (tsCard.hasPendingBindings()) {
      return true;
    }
    if (bmsYearly.hasPendingBindings()) {
      return true;
    }
    if (bmsMonthly.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 16L;
    }
    // Invalidation cascades: each card is invalidated too, so a full rebind refreshes the whole
    // screen.
    tsCard.invalidateAll();
    bmsYearly.invalidateAll();
    bmsMonthly.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeTsCard((NewCardBinding) object, fieldId);
      case 1 :
        return onChangeBmsMonthly((NewCardBinding) object, fieldId);
      case 2 :
        return onChangeBmsYearly((NewCardBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTsCard(NewCardBinding TsCard, int fieldId) {
    // Only field id 0 of a card marks it dirty; any other id is reported as not handled.
    if (fieldId == 0) {
      synchronized(this) {
                mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeBmsMonthly(NewCardBinding BmsMonthly, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
                mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeBmsYearly(NewCardBinding BmsYearly, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
                mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (9 == variableId) {
      setViewModel((PromoCardViewModel) variable);
    }
    else {
      variableSet = false;
    }
            return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PromoCardViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PromoCardViewModel viewModel = this.viewModel;
    java.lang.String viewModelTitle = null;

    // Mask 0x18 is the model bit 0x8 or the full-rebind bit 0x10. For example, after construction
    // the flags are 0x10, so 0x10 & 0x18 is nonzero and even a null model is pushed to the cards,
    // with a null title.
    if ((dirtyFlags & 0x18L) != 0) {
        if (viewModel != null) {
          // getTitle needs a Context, which is taken from the root view.
          viewModelTitle = viewModel.getTitle(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x18L) != 0) {
      this.bmsMonthly.setViewModel(viewModel);
      this.bmsYearly.setViewModel(viewModel);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
      this.tsCard.setViewModel(viewModel);
    }
    // Children are flushed on every pass, including a pass triggered only by a card bit such as
    // 0x1, which matches neither mask above.
    ViewDataBinding.executeBindingsOn(tsCard);
    ViewDataBinding.executeBindingsOn(bmsYearly);
    ViewDataBinding.executeBindingsOn(bmsMonthly);
  }
}
