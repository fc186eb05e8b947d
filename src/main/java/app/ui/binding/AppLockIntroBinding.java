/*
 * Binds an intro screen that hands all its visible content to an included common intro binding.
 * Setters and change callbacks set bits in the introContainer mask under the object lock and
 * request a rebind. executeBindings then takes and clears that mask, passes the view model to the
 * included binding when bit 2 or 4 is set, and runs the included binding's pending bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lantavia.security.ui.BoundLayout;

import ub.AntiTheftViewModelContract;

public class AppLockIntroBinding extends DataBindingBase {
   private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(3);

   private static final SparseIntArray viewsWithIds = null;

   static {
      // Declares that view index 1 includes the common intro layout, and that its binding lands at
      // index 2 of the array mapBindings fills.
      includedLayouts.setIncludes(1, new String[]{"applock_intro_common"}, new int[]{2},
            new int[]{com.ssd.android.vipre.R.layout.applock_intro_common});
   }

   private final BoundLayout rootLayout;

   private final LinearLayout boundLayout;

   // dirty flags: 1 = common intro changed, 2 = view model set, 4 = invalidate all
   private long introContainer = -1L;

   public AppLockIntroBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
   }

   private AppLockIntroBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The one local field declared here is the included binding, which is why onFieldChange
      // accepts only localFieldId 0.
      super(bindingComponent, root, 1, (AppLockIntroCommonBinding)bindings[2], null);
      this.setContainedBinding(this.commonIntro);
      this.rootLayout = (BoundLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.boundLayout = (LinearLayout)bindings[1];
      this.boundLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   private boolean onCommonIntroChanged(AppLockIntroCommonBinding commonIntro, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.introContainer |= 1L;
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Own flags are checked under the lock first, then the included binding is asked, so
         // pending work on either side reports true.
         if (this.introContainer != 0L) {
            return true;
         }
      }

      if (this.commonIntro.hasPendingBindings()) {
         return true;
      }

      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.introContainer = 4L;
      }

      this.commonIntro.invalidateAll();
      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      if (localFieldId != 0) {
         return false;
      }

      return this.onCommonIntroChanged((AppLockIntroCommonBinding)object, fieldId);
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      boolean handled = true;
      // Id 9 is the only variable this binding accepts; any other id returns false so the caller
      // knows it was not applied.
      if (9 == variableId) {
         this.setViewModel((AntiTheftViewModelContract)variable);
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void setViewModel(AntiTheftViewModelContract viewModel) {
      this.viewModel = viewModel;
      synchronized(this) {
         this.introContainer |= 2L;
      }

      this.notifyPropertyChanged(9);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // Reading and clearing in one locked step means a bit set after this point survives for
         // the next pass instead of being lost.
         dirtyFlags = this.introContainer;
         this.introContainer = 0L;
      }

      AntiTheftViewModelContract model = this.viewModel;
      // Mask 6 covers bits 2 and 4: flags of 2 or 4 pass the model on, while flags of 1 alone (1 &
      // 6 = 0) skip this and only run the included binding's bindings.
      if ((dirtyFlags & 6L) != 0L) {
         this.commonIntro.setViewModel(model);
      }

      ViewDataBinding.executeBindingsOn(this.commonIntro);
   }
}
