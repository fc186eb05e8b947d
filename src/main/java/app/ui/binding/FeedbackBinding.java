/*
 * View binding for a feedback section: bind checks five required children in order (description,
 * icon, sent animation, negative and positive buttons) and builds a holder around the LinearLayout
 * root. No inflate method is offered, so callers pass a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

public final class FeedbackBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;

   public final TextView feedbackDesc;

   public final ImageView feedbackIcon;

   public final LottieAnimationView feedbackSent;

   public final Button negativeBtn;

   public final Button positiveBtn;

   /**
    * Refers to the same LinearLayout that getRoot() returns.
    */
   public final LinearLayout sectionFeedback;

   private FeedbackBinding(LinearLayout rootView, TextView feedbackDesc, ImageView feedbackIcon, LottieAnimationView feedbackSent, Button negativeBtn, Button positiveBtn, LinearLayout sectionFeedback) {
      this.rootView = rootView;
      this.feedbackDesc = feedbackDesc;
      this.feedbackIcon = feedbackIcon;
      this.feedbackSent = feedbackSent;
      this.negativeBtn = negativeBtn;
      this.positiveBtn = positiveBtn;
      this.sectionFeedback = sectionFeedback;
   }

   public static FeedbackBinding bind(View rootView) {
      // id tracks the lookup in progress; a null result skips every later lookup and leaves id on
      // that view, so the exception names the first absent child, for example feedback_sent when
      // the animation view is missing.
      int id = R.id.feedback_desc;
      TextView feedbackDesc = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.feedback_desc);
      if (feedbackDesc != null) {
         id = R.id.feedback_icon;
         ImageView feedbackIcon = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.feedback_icon);
         if (feedbackIcon != null) {
            id = R.id.feedback_sent;
            // The cast needs the view with this id to be a LottieAnimationView; any other type
            // throws ClassCastException rather than the missing-view exception.
            LottieAnimationView feedbackSent = (LottieAnimationView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.feedback_sent);
            if (feedbackSent != null) {
               id = R.id.negative_btn;
               Button negativeBtn = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.negative_btn);
               if (negativeBtn != null) {
                  id = R.id.positive_btn;
                  Button positiveBtn = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.positive_btn);
                  if (positiveBtn != null) {
                     // the root layout is also the feedback section
                     LinearLayout sectionFeedback = (LinearLayout)rootView;
                     return new FeedbackBinding(sectionFeedback, feedbackDesc, feedbackIcon, feedbackSent, negativeBtn, positiveBtn, sectionFeedback);
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      // Uses the root's Resources to turn the numeric id into its full resource name for the
      // message.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
