/*
 * Abstract data-binding holder for an email list item that keeps the action text, separator and
 * email text views plus a protected view model slot; it has no binding logic of its own, so a
 * subclass supplies it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import accountprivacy.AccountPrivacyViewModel;

public abstract class EmailItemBinding extends ViewDataBinding {
   public final TextView btnFirstAction;

   public final View horizontalSeparator;

   public final TextView itemEmail;

   protected AccountPrivacyViewModel viewModel;

   protected EmailItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnFirstAction, View horizontalSeparator, TextView itemEmail) {
      super(_bindingComponent, _root, _localFieldCount);
      this.btnFirstAction = btnFirstAction;
      this.horizontalSeparator = horizontalSeparator;
      this.itemEmail = itemEmail;
   }
}
