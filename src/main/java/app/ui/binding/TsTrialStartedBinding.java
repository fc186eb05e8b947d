/*
 * View binding for a trial-started screen: inflate creates fragment_ts_trial_started and bind
 * resolves seven required children (two spacers, the description, install button, close button,
 * title and animation) in a fixed order, storing them with the LinearLayout root. The first absent
 * child ends the bind with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

public final class TsTrialStartedBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;

   /**
    * Space views draw nothing, yet bind treats both spacers as required, so removing one from the
    * layout breaks bind.
    */
   public final Space bottomSpace;

   /**
    * Typed as AppCompatTextView, so the layout's description view must be one, or bind throws
    * ClassCastException.
    */
   public final AppCompatTextView description;

   public final Button installNow;

   public final ImageView startTsCloseBtn;

   public final TextView title;

   public final Space topSpace;

   public final LottieAnimationView tsTrialIll;

   private TsTrialStartedBinding(LinearLayout rootView, Space bottomSpace, AppCompatTextView description, Button installNow, ImageView startTsCloseBtn, TextView title, Space topSpace, LottieAnimationView tsTrialIll) {
      this.rootView = rootView;
      this.bottomSpace = bottomSpace;
      this.description = description;
      this.installNow = installNow;
      this.startTsCloseBtn = startTsCloseBtn;
      this.title = title;
      this.topSpace = topSpace;
      this.tsTrialIll = tsTrialIll;
   }

   public static TsTrialStartedBinding bind(View rootView) {
      // Lookups run bottomSpace, description, install_now, start_ts_close_btn, title, topSpace,
      // ts_trial_ill, and id advances before each step, so a missing title leaves id at R.id.title
      // and the message names it.
      int id = R.id.bottomSpace;
      Space bottomSpace = (Space)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottomSpace);
      if (bottomSpace != null) {
         id = R.id.description;
         AppCompatTextView description = (AppCompatTextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.description);
         if (description != null) {
            id = R.id.install_now;
            Button installNow = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.install_now);
            if (installNow != null) {
               id = R.id.start_ts_close_btn;
               ImageView startTsCloseBtn = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.start_ts_close_btn);
               if (startTsCloseBtn != null) {
                  id = R.id.title;
                  TextView title = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.title);
                  if (title != null) {
                     id = R.id.topSpace;
                     Space topSpace = (Space)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.topSpace);
                     if (topSpace != null) {
                        id = R.id.ts_trial_ill;
                        LottieAnimationView tsTrialIll = (LottieAnimationView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ts_trial_ill);
                        if (tsTrialIll != null) {
                           // All seven lookups succeeded; the root is cast rather than found by
                           // id.
                           return new TsTrialStartedBinding((LinearLayout)rootView, bottomSpace, description, installNow, startTsCloseBtn, title, topSpace, tsTrialIll);
                        }
                     }
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static TsTrialStartedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated detached and then added by hand when attachToParent is true, which
      // requires a non-null parent.
      View view = inflater.inflate(R.layout.fragment_ts_trial_started, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
