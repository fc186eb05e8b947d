/*
 * Abstract data-binding holder for a prompt card with title, subtitle, content, icon and two
 * buttons, plus a protected IssueCardModel slot left for subclasses to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import dashboard.issues.IssueCardModel;

public abstract class PromptBinding extends ViewDataBinding {
   public final Button activateBtn;

   public final TextView contentText;

   public final Button notNowBtn;

   protected IssueCardModel model;

   public final TextView subtitleText;

   public final ImageView titleIcon;

   public final TextView titleText;

   /**
    * Parameters ending in Tv are stored in the matching Text fields, for example contentTv becomes
    * contentText.
    */
   protected PromptBinding(Object _bindingComponent, View _root, int _localFieldCount, Button activateBtn, TextView contentTv, Button notNowBtn, TextView subtitleTv, ImageView titleIcon, TextView titleTv) {
      super(_bindingComponent, _root, _localFieldCount);
      this.activateBtn = activateBtn;
      this.contentText = contentTv;
      this.notNowBtn = notNowBtn;
      this.subtitleText = subtitleTv;
      this.titleIcon = titleIcon;
      this.titleText = titleTv;
   }
}
