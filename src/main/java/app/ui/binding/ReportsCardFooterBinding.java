/*
 * Binds the reports card footer: an included share layout wrapped in its own binding, a
 * see-previous button and a previous-report header text. The three-argument inflate inflates the
 * layout and passes the root to bind. bind checks each required view in order and fails on the
 * first one absent.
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

import com.ssd.android.vipre.R;

public final class ReportsCardFooterBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included share layout, built from the view found under
   * card_share_in_footer.
   */
  @NonNull
  public final CardShareInFooterBinding cardShareInFooter;

  @NonNull
  public final Button reportsFooterSeePrevious;

  @NonNull
  public final TextView reportsHeaderPrevReport;

  private ReportsCardFooterBinding(@NonNull LinearLayout rootView,
      @NonNull CardShareInFooterBinding cardShareInFooter,
      @NonNull Button reportsFooterSeePrevious, @NonNull TextView reportsHeaderPrevReport) {
    this.rootView = rootView;
    this.cardShareInFooter = cardShareInFooter;
    this.reportsFooterSeePrevious = reportsFooterSeePrevious;
    this.reportsHeaderPrevReport = reportsHeaderPrevReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsCardFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root itself is returned while the parent still supplies layout
    // parameters; when attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.reports_card_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportsCardFooterBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.card_share_in_footer;
      View cardShareInFooter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.card_share_in_footer);
      if (cardShareInFooter == null) {
        break missingId;
      }
      // Built before the remaining lookups; if a later required view is missing, this nested
      // binding is discarded along with everything else.
      CardShareInFooterBinding binding_cardShareInFooter = CardShareInFooterBinding.bind(cardShareInFooter);

      id = R.id.reports_footer_see_previous;
      Button reportsFooterSeePrevious = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_footer_see_previous);
      if (reportsFooterSeePrevious == null) {
        break missingId;
      }

      id = R.id.reports_header_prev_report;
      TextView reportsHeaderPrevReport = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_header_prev_report);
      if (reportsHeaderPrevReport == null) {
        break missingId;
      }

      return new ReportsCardFooterBinding((LinearLayout) rootView, binding_cardShareInFooter,
          reportsFooterSeePrevious, reportsHeaderPrevReport);
    }
    // Example: if reports_header_prev_report is missing, the nested binding and the button were
    // already found, id holds R.id.reports_header_prev_report, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
