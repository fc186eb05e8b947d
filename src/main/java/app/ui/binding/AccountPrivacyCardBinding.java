/*
 * Holds typed references to the views of the account privacy report card, whose root is a
 * LinearLayout. inflate builds the view tree and hands it to bind. bind can also be called on a
 * tree that is already inflated. bind looks up eight required children by ID, in a fixed order,
 * and passes them to the private constructor, which only stores them. If any child is missing,
 * bind throws before a binding object exists, so every field of a returned instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class AccountPrivacyCardBinding implements ViewBinding {
  /**
   * Root of the view tree. It is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView reportsApAccounts;

  @NonNull
  public final View reportsApBreachesDivider;

  @NonNull
  public final TextView reportsApBreachesFound;

  @NonNull
  public final TextView reportsApBreachesSolved;

  @NonNull
  public final View reportsApBreachesSolvedDivider;

  @NonNull
  public final Button reportsApEmptyCta;

  @NonNull
  public final TextView reportsApEmptyDesc;

  @NonNull
  public final TextView reportsCardTitle;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument against null.
   */
  private AccountPrivacyCardBinding(@NonNull LinearLayout root,
      @NonNull TextView reportsApAccounts, @NonNull View reportsApBreachesDivider,
      @NonNull TextView reportsApBreachesFound, @NonNull TextView reportsApBreachesSolved,
      @NonNull View reportsApBreachesSolvedDivider, @NonNull Button reportsApEmptyCta,
      @NonNull TextView reportsApEmptyDesc, @NonNull TextView reportsCardTitle) {
    this.root = root;
    this.reportsApAccounts = reportsApAccounts;
    this.reportsApBreachesDivider = reportsApBreachesDivider;
    this.reportsApBreachesFound = reportsApBreachesFound;
    this.reportsApBreachesSolved = reportsApBreachesSolved;
    this.reportsApBreachesSolvedDivider = reportsApBreachesSolvedDivider;
    this.reportsApEmptyCta = reportsApEmptyCta;
    this.reportsApEmptyDesc = reportsApEmptyDesc;
    this.reportsCardTitle = reportsCardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountPrivacyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params from parent
    // without adding the view. Attaching happens on the next line instead, so parent must be
    // non-null whenever attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.reports_card_account_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPrivacyCardBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the lookup that failed. The error message below reports that ID.
    int id;
    // Each lookup breaks out of this block on null. The successful path returns from inside the
    // block, so the code after it runs only when a required view is missing.
    missingId: {
      id = R.id.reports_ap_accounts;
      TextView reportsApAccounts = ViewBindings.findChildViewById(rootView, id);
      if (reportsApAccounts == null) {
        break missingId;
      }

      id = R.id.reports_ap_breaches_divider;
      View reportsApBreachesDivider = ViewBindings.findChildViewById(rootView, id);
      if (reportsApBreachesDivider == null) {
        break missingId;
      }

      id = R.id.reports_ap_breaches_found;
      TextView reportsApBreachesFound = ViewBindings.findChildViewById(rootView, id);
      if (reportsApBreachesFound == null) {
        break missingId;
      }

      id = R.id.reports_ap_breaches_solved;
      TextView reportsApBreachesSolved = ViewBindings.findChildViewById(rootView, id);
      if (reportsApBreachesSolved == null) {
        break missingId;
      }

      id = R.id.reports_ap_breaches_solved_divider;
      View reportsApBreachesSolvedDivider = ViewBindings.findChildViewById(rootView, id);
      if (reportsApBreachesSolvedDivider == null) {
        break missingId;
      }

      id = R.id.reports_ap_empty_cta;
      Button reportsApEmptyCta = ViewBindings.findChildViewById(rootView, id);
      if (reportsApEmptyCta == null) {
        break missingId;
      }

      id = R.id.reports_ap_empty_desc;
      TextView reportsApEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (reportsApEmptyDesc == null) {
        break missingId;
      }

      id = R.id.reports_card_title;
      TextView reportsCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportsCardTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new AccountPrivacyCardBinding((LinearLayout) rootView, reportsApAccounts, reportsApBreachesDivider, reportsApBreachesFound, reportsApBreachesSolved, reportsApBreachesSolvedDivider, reportsApEmptyCta, reportsApEmptyDesc, reportsCardTitle);
    }
    // Turns the numeric ID into its resource name, so a missing reports_card_title is reported by
    // that name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
