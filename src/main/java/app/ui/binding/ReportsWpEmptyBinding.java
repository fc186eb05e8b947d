/*
 * View binding for an empty reports card: inflate creates the reports_card_wp_empty layout and
 * bind resolves its button, card title, description and title, storing them with the LinearLayout
 * root. The first missing child stops the bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ssd.android.vipre.R;

public final class ReportsWpEmptyBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;

   public final Button reportsWpEmptyBtn;

   public final TextView reportsWpEmptyCardTitle;

   public final TextView reportsWpEmptyDesc;

   public final TextView reportsWpEmptyTitle;

   private ReportsWpEmptyBinding(LinearLayout rootView, Button reportsWpEmptyBtn, TextView reportsWpEmptyCardTitle, TextView reportsWpEmptyDesc, TextView reportsWpEmptyTitle) {
      this.rootView = rootView;
      this.reportsWpEmptyBtn = reportsWpEmptyBtn;
      this.reportsWpEmptyCardTitle = reportsWpEmptyCardTitle;
      this.reportsWpEmptyDesc = reportsWpEmptyDesc;
      this.reportsWpEmptyTitle = reportsWpEmptyTitle;
   }

   public static ReportsWpEmptyBinding bind(View rootView) {
      // The running id lets the one throw after the nested checks report whichever lookup failed;
      // with the card title absent, the button is found, id moves to reports_wp_empty_card_title
      // and the message names it.
      int id = R.id.reports_wp_empty_btn;
      Button reportsWpEmptyBtn = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_wp_empty_btn);
      if (reportsWpEmptyBtn != null) {
         id = R.id.reports_wp_empty_card_title;
         TextView reportsWpEmptyCardTitle = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_wp_empty_card_title);
         if (reportsWpEmptyCardTitle != null) {
            id = R.id.reports_wp_empty_desc;
            TextView reportsWpEmptyDesc = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_wp_empty_desc);
            if (reportsWpEmptyDesc != null) {
               id = R.id.reports_wp_empty_title;
               TextView reportsWpEmptyTitle = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_wp_empty_title);
               if (reportsWpEmptyTitle != null) {
                  // Reached only when all four lookups found a view; the root is cast rather than
                  // looked up.
                  return new ReportsWpEmptyBinding((LinearLayout)rootView, reportsWpEmptyBtn, reportsWpEmptyCardTitle, reportsWpEmptyDesc, reportsWpEmptyTitle);
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ReportsWpEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // inflate does not attach the view; addView attaches it only when attachToParent is true,
      // which needs a non-null parent.
      View view = inflater.inflate(R.layout.reports_card_wp_empty, parent, false);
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
