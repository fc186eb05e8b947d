/*
 * Looks up the views of the intro_activity layout and holds them in final fields, with a
 * ScrollView as root. The inflate methods create the layout and pass it to bind, which finds each
 * required view in turn and throws as soon as one is missing, naming its resource. The guidelines,
 * the background frame and the referral text are looked up too, but they may be absent and then
 * stay null. Once built, the object only returns references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import com.ssd.android.vipre.R;

public final class IntroBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button continueButton;

  @Nullable
  public final Guideline guidelineLeftMargin;

  @Nullable
  public final Guideline guidelineRightMargin;

  @Nullable
  public final FrameLayout introBackground;

  @NonNull
  public final TextView introDesc;

  @NonNull
  public final ImageView introIcon;

  @NonNull
  public final CardView introReferral;

  @Nullable
  public final TextView introReferralText;

  @NonNull
  public final TextView introTitle;

  @NonNull
  public final CheckBox subscriptionAgreementCheckbox;

  @NonNull
  public final LinearLayout subscriptionAgreementContainer;

  @NonNull
  public final TextView subscriptionAgreementText;

  private IntroBinding(@NonNull ScrollView rootView, @NonNull Button continueButton,
      @Nullable Guideline guidelineLeftMargin, @Nullable Guideline guidelineRightMargin,
      @Nullable FrameLayout introBackground, @NonNull TextView introDesc,
      @NonNull ImageView introIcon, @NonNull CardView introReferral,
      @Nullable TextView introReferralText, @NonNull TextView introTitle,
      @NonNull CheckBox subscriptionAgreementCheckbox,
      @NonNull LinearLayout subscriptionAgreementContainer,
      @NonNull TextView subscriptionAgreementText) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.guidelineLeftMargin = guidelineLeftMargin;
    this.guidelineRightMargin = guidelineRightMargin;
    this.introBackground = introBackground;
    this.introDesc = introDesc;
    this.introIcon = introIcon;
    this.introReferral = introReferral;
    this.introReferralText = introReferralText;
    this.introTitle = introTitle;
    this.subscriptionAgreementCheckbox = subscriptionAgreementCheckbox;
    this.subscriptionAgreementContainer = subscriptionAgreementContainer;
    this.subscriptionAgreementText = subscriptionAgreementText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false and attaches by hand below, so the view given to bind is the
    // layout's own root rather than the parent; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.intro_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroBinding bind(@NonNull View rootView) {
    // id always holds the resource of the view being checked, so a break out of the block can
    // report which one was missing.
    int id;
    // Leaving the labeled block by break skips the return and falls through to the exception
    // below; completing the block returns the binding.
    missingId: {
      id = R.id.continueBtn;
      Button continueButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.continueBtn);
      if (continueButton == null) {
        break missingId;
      }

      // optional views, may be null
      Guideline guidelineLeftMargin = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.guideline_leftmargin);

      Guideline guidelineRightMargin = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.guideline_rightmargin);

      FrameLayout introBackground = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.intro_background);

      // Required lookups run in field order, so when several views are missing only the first one
      // checked is reported.
      id = R.id.introDesc;
      TextView introDesc = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.introDesc);
      if (introDesc == null) {
        break missingId;
      }

      id = R.id.introIcon;
      ImageView introIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.introIcon);
      if (introIcon == null) {
        break missingId;
      }

      id = R.id.introReferral;
      // introReferral is required even though the text view inside it is optional.
      CardView introReferral = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.introReferral);
      if (introReferral == null) {
        break missingId;
      }

      // optional view, may be null
      TextView introReferralText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.introReferralText);

      id = R.id.introTitle;
      TextView introTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.introTitle);
      if (introTitle == null) {
        break missingId;
      }

      id = R.id.subscription_agreement_checkbox;
      CheckBox subscriptionAgreementCheckbox = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subscription_agreement_checkbox);
      if (subscriptionAgreementCheckbox == null) {
        break missingId;
      }

      id = R.id.subscription_agreement_container;
      LinearLayout subscriptionAgreementContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subscription_agreement_container);
      if (subscriptionAgreementContainer == null) {
        break missingId;
      }

      id = R.id.subscription_agreement_text;
      TextView subscriptionAgreementText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subscription_agreement_text);
      if (subscriptionAgreementText == null) {
        break missingId;
      }

      // The root is cast to ScrollView; a layout with a different root type throws
      // ClassCastException here after all lookups pass.
      return new IntroBinding((ScrollView) rootView, continueButton, guidelineLeftMargin,
          guidelineRightMargin, introBackground, introDesc, introIcon, introReferral,
          introReferralText, introTitle, subscriptionAgreementCheckbox,
          subscriptionAgreementContainer, subscriptionAgreementText);
    }
    // getResourceName gives the full package:type/entry name, so a missing introIcon, for example,
    // produces a message ending in id/introIcon.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, with that name appended to a fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
