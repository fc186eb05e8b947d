/*
 * Abstract data-binding holder for the deploy share layout: it keeps the nine views passed to its
 * constructor and a view model slot, while the concrete subclass returned by inflateInternal
 * supplies setViewModel and the binding work. Both inflate paths end in inflateInternal with the
 * fragment_deploy_share layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import app.deploy.DeployShareViewModel;

public abstract class DeployShareBinding extends ViewDataBinding {
   public final Space bottomSpace;

   public final ImageView deployCloseBtn;

   public final Button deployShareBtn;

   public final TextView link;

   public final TextView linkValidity;

   public final TextView stepOne;

   public final TextView stepTwo;

   public final TextView title;

   public final Space topSpace;

   /**
    * Left for subclasses to assign; nothing in this class writes it.
    */
   protected DeployShareViewModel viewModel;

   protected DeployShareBinding(Object _bindingComponent, View _root, int _localFieldCount, Space bottomSpace, ImageView deployCloseBtn, Button deployShareBtn, TextView link, TextView linkValidity, TextView stepOne, TextView stepTwo, TextView title, Space topSpace) {
      super(_bindingComponent, _root, _localFieldCount);
      this.bottomSpace = bottomSpace;
      this.deployCloseBtn = deployCloseBtn;
      this.deployShareBtn = deployShareBtn;
      this.link = link;
      this.linkValidity = linkValidity;
      this.stepOne = stepOne;
      this.stepTwo = stepTwo;
      this.title = title;
      this.topSpace = topSpace;
   }

   public static DeployShareBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Uses the default binding component set on DataBindingUtil, which is null when none has
      // been set.
      return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static DeployShareBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      // The cast requires the layout's binding to be a DeployShareBinding; any other binding class
      // throws ClassCastException.
      return (DeployShareBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy_share, root, attachToRoot, component);
   }

   public abstract void setViewModel(DeployShareViewModel viewModel);
}
