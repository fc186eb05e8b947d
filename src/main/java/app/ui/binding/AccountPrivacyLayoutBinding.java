/*
 * Binds a layout whose only bound content is an included dialog_account_privacy_common layout, and
 * forwards the TextInputViewModel it receives to that included binding. Setting the model raises
 * bit 0x1 of mDirtyFlags, and a full invalidation sets bit 0x2. executeBindings snapshots and
 * clears those bits, passes the model to the child when either bit is set, then runs the child's
 * own pending bindings so both update in one pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.ui.BoundLayout;
import com.ssd.android.vipre.R;

import accountprivacy.TextInputViewModel;

public class AccountPrivacyLayoutBinding extends HelpDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Two binding slots: slot 0 is the root layout and slot 1 is the included layout placed inside
    // it, which the constructor casts to DialogBindingBase.
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, new String[] {"dialog_account_privacy_common"}, new int[] {1}, new int[] {R.layout.dialog_account_privacy_common});
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final BoundLayout boundLayout;
  // bindings
  @NonNull
  private final DialogBindingBase accountPrivacyBinding;

  private long mDirtyFlags = -1L;

  public AccountPrivacyLayoutBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private AccountPrivacyLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , null
            );
    this.accountPrivacyBinding = (DialogBindingBase) bindings[1];
    setContainedBinding(this.accountPrivacyBinding);
    this.boundLayout = (BoundLayout) bindings[0];
    this.boundLayout.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags to the full-rebind value so the first binding pass copies the model into
    // the include, even when the model is null.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the include counts as pending here, because executeBindings is what flushes
    // it.
    if (accountPrivacyBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    accountPrivacyBinding.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    default:
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (9 == variableId) {
      setViewModel((TextInputViewModel) variable);
    }
    else {
      variableSet = false;
    }
            return variableSet;
  }

  @Override
  public void setViewModel(@Nullable TextInputViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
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
    TextInputViewModel viewModel = this.viewModel;
    if ((dirtyFlags & 0x3L) != 0) {
      // Runs when the model changed (0x1) or after invalidateAll (0x2); a null model is passed on
      // as null.
      this.accountPrivacyBinding.setViewModel(viewModel);
    }
    ViewDataBinding.executeBindingsOn(accountPrivacyBinding);
  }
}
