/*
 * Gives typed access to the sixteen child views of the reports_card_applock layout, whose root is
 * a ConstraintLayout. These are eight text views, a button, an image view, two Guideline and two
 * Group helpers, and two views typed only as View. inflate builds the tree and defers to bind,
 * which looks up every child by id in a fixed order. bind throws on the first child it cannot
 * find, so a binding is returned only when all sixteen exist. The fields are final and set once,
 * in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class ReportsApplockCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A Guideline is a ConstraintLayout helper that is never drawn. It only gives other views a line
   * to constrain to, so changing its position moves every view attached to it.
   */
  @NonNull
  public final Guideline graphIntervalGuidelineMiddle;

  @NonNull
  public final Guideline graphIntervalGuidelineRight;

  @NonNull
  public final Button reportsApplockCta;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references in one call.
   * Toggling this group or reportsGraphGroup therefore shows or hides a whole set of views without
   * touching each one.
   */
  @NonNull
  public final Group reportsApplockEmptyGroup;

  @NonNull
  public final TextView reportsCardDesc;

  @NonNull
  public final TextView reportsCardTitle;

  @NonNull
  public final ImageView reportsEmptyIcon;

  @NonNull
  public final TextView reportsEmptyLabel;

  @NonNull
  public final Group reportsGraphGroup;

  @NonNull
  public final TextView reportsGraphIntervalLeft;

  @NonNull
  public final TextView reportsGraphIntervalMiddle;

  @NonNull
  public final TextView reportsGraphIntervalRight;

  /**
   * This field and reportsGraphUnlocksSucceeded are typed only as View. Only View members such as
   * layout params, background and visibility can be used without a cast.
   */
  @NonNull
  public final View reportsGraphUnlocksFailed;

  @NonNull
  public final View reportsGraphUnlocksSucceeded;

  @NonNull
  public final TextView reportsUnlocksFailed;

  @NonNull
  public final TextView reportsUnlocksSucceeded;

  private ReportsApplockCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline graphIntervalGuidelineMiddle,
      @NonNull Guideline graphIntervalGuidelineRight, @NonNull Button reportsApplockCta,
      @NonNull Group reportsApplockEmptyGroup, @NonNull TextView reportsCardDesc,
      @NonNull TextView reportsCardTitle, @NonNull ImageView reportsEmptyIcon,
      @NonNull TextView reportsEmptyLabel, @NonNull Group reportsGraphGroup,
      @NonNull TextView reportsGraphIntervalLeft, @NonNull TextView reportsGraphIntervalMiddle,
      @NonNull TextView reportsGraphIntervalRight, @NonNull View reportsGraphUnlocksFailed,
      @NonNull View reportsGraphUnlocksSucceeded, @NonNull TextView reportsUnlocksFailed,
      @NonNull TextView reportsUnlocksSucceeded) {
    this.root = rootView;
    this.graphIntervalGuidelineMiddle = graphIntervalGuidelineMiddle;
    this.graphIntervalGuidelineRight = graphIntervalGuidelineRight;
    this.reportsApplockCta = reportsApplockCta;
    this.reportsApplockEmptyGroup = reportsApplockEmptyGroup;
    this.reportsCardDesc = reportsCardDesc;
    this.reportsCardTitle = reportsCardTitle;
    this.reportsEmptyIcon = reportsEmptyIcon;
    this.reportsEmptyLabel = reportsEmptyLabel;
    this.reportsGraphGroup = reportsGraphGroup;
    this.reportsGraphIntervalLeft = reportsGraphIntervalLeft;
    this.reportsGraphIntervalMiddle = reportsGraphIntervalMiddle;
    this.reportsGraphIntervalRight = reportsGraphIntervalRight;
    this.reportsGraphUnlocksFailed = reportsGraphUnlocksFailed;
    this.reportsGraphUnlocksSucceeded = reportsGraphUnlocksSucceeded;
    this.reportsUnlocksFailed = reportsUnlocksFailed;
    this.reportsUnlocksSucceeded = reportsUnlocksSucceeded;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReportsApplockCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root while still applying parent's layout
    // params. The explicit addView below attaches it only when attachToParent is true, and that
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.reports_card_applock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsApplockCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after any break it names the view that failed. For
    // example, if reports_empty_icon is absent, the first six lookups succeed and the seventh
    // breaks. The exception then names reports_empty_icon, even if ids looked up later are missing
    // too, because those are never reached.
    missingId: {
      id = R.id.graph_interval_guideline_middle;
      Guideline graphIntervalGuidelineMiddle = ViewBindings.findChildViewById(rootView, id);
      if (graphIntervalGuidelineMiddle == null) {
        break missingId;
      }

      id = R.id.graph_interval_guideline_right;
      Guideline graphIntervalGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (graphIntervalGuidelineRight == null) {
        break missingId;
      }

      id = R.id.reports_applock_cta;
      Button reportsApplockCta = ViewBindings.findChildViewById(rootView, id);
      if (reportsApplockCta == null) {
        break missingId;
      }

      id = R.id.reports_applock_empty_group;
      Group reportsApplockEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (reportsApplockEmptyGroup == null) {
        break missingId;
      }

      id = R.id.reports_card_desc;
      TextView reportsCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (reportsCardDesc == null) {
        break missingId;
      }

      id = R.id.reports_card_title;
      TextView reportsCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportsCardTitle == null) {
        break missingId;
      }

      id = R.id.reports_empty_icon;
      ImageView reportsEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportsEmptyIcon == null) {
        break missingId;
      }

      id = R.id.reports_empty_label;
      TextView reportsEmptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (reportsEmptyLabel == null) {
        break missingId;
      }

      id = R.id.reports_graph_group;
      Group reportsGraphGroup = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphGroup == null) {
        break missingId;
      }

      id = R.id.reports_graph_interval_left;
      TextView reportsGraphIntervalLeft = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphIntervalLeft == null) {
        break missingId;
      }

      id = R.id.reports_graph_interval_middle;
      TextView reportsGraphIntervalMiddle = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphIntervalMiddle == null) {
        break missingId;
      }

      id = R.id.reports_graph_interval_right;
      TextView reportsGraphIntervalRight = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphIntervalRight == null) {
        break missingId;
      }

      id = R.id.reports_graph_unlocks_failed;
      // This view is looked up as a bare View, so a view of any class under this id passes the
      // null check.
      View reportsGraphUnlocksFailed = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphUnlocksFailed == null) {
        break missingId;
      }

      id = R.id.reports_graph_unlocks_succeeded;
      View reportsGraphUnlocksSucceeded = ViewBindings.findChildViewById(rootView, id);
      if (reportsGraphUnlocksSucceeded == null) {
        break missingId;
      }

      id = R.id.reports_unlocks_failed;
      TextView reportsUnlocksFailed = ViewBindings.findChildViewById(rootView, id);
      if (reportsUnlocksFailed == null) {
        break missingId;
      }

      id = R.id.reports_unlocks_succeeded;
      TextView reportsUnlocksSucceeded = ViewBindings.findChildViewById(rootView, id);
      if (reportsUnlocksSucceeded == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ReportsApplockCardBinding((ConstraintLayout) rootView,
          graphIntervalGuidelineMiddle, graphIntervalGuidelineRight, reportsApplockCta,
          reportsApplockEmptyGroup, reportsCardDesc, reportsCardTitle, reportsEmptyIcon,
          reportsEmptyLabel, reportsGraphGroup, reportsGraphIntervalLeft, reportsGraphIntervalMiddle,
          reportsGraphIntervalRight, reportsGraphUnlocksFailed, reportsGraphUnlocksSucceeded,
          reportsUnlocksFailed, reportsUnlocksSucceeded);
    }
    // getResourceName converts the int id into its full resource name for the message. Code after
    // the labelled block always throws, so a partly filled binding is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
