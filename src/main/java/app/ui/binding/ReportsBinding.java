/*
 * View binding for the reports screen, whose ConstraintLayout root holds a toolbar, a progress
 * bar, a RecyclerView and an empty-state group with its title, subtitle and two guidelines.
 * inflate builds the layout and passes it to bind, which resolves all eight children in a fixed
 * order and fails on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

public final class ReportsBinding implements androidx.viewbinding.ViewBinding {
   private final ConstraintLayout rootView;

   public final ProgressBar progress;

   /**
    * A ConstraintLayout Group: changing its visibility applies to every view it references in the
    * layout.
    */
   public final Group reportEmptyGroup;

   /**
    * Guidelines are positioning helpers, yet bind treats both as required, so removing one from
    * the layout breaks bind.
    */
   public final Guideline reportEmptyGuidelineLeft;

   public final Guideline reportEmptyGuidelineRight;

   public final TextView reportEmptySubtitle;

   public final TextView reportEmptyTitle;

   public final RecyclerView reportRecyclerview;

   public final Toolbar toolbar;

   private ReportsBinding(ConstraintLayout rootView, ProgressBar progress, Group reportEmptyGroup, Guideline reportEmptyGuidelineLeft, Guideline reportEmptyGuidelineRight, TextView reportEmptySubtitle, TextView reportEmptyTitle, RecyclerView reportRecyclerview, Toolbar toolbar) {
      this.rootView = rootView;
      this.progress = progress;
      this.reportEmptyGroup = reportEmptyGroup;
      this.reportEmptyGuidelineLeft = reportEmptyGuidelineLeft;
      this.reportEmptyGuidelineRight = reportEmptyGuidelineRight;
      this.reportEmptySubtitle = reportEmptySubtitle;
      this.reportEmptyTitle = reportEmptyTitle;
      this.reportRecyclerview = reportRecyclerview;
      this.toolbar = toolbar;
   }

   public static ReportsBinding bind(View rootView) {
      // id is reassigned before each lookup, so on the first null the nested checks unwind
      // straight to the throw with id naming that view; if only the toolbar is missing, seven
      // lookups succeed and the message names R.id.toolbar.
      int id = R.id.progress;
      ProgressBar progress = (ProgressBar)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress != null) {
         id = R.id.report_empty_group;
         Group reportEmptyGroup = (Group)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_empty_group);
         if (reportEmptyGroup != null) {
            id = R.id.report_empty_guideline_left;
            Guideline reportEmptyGuidelineLeft = (Guideline)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_empty_guideline_left);
            if (reportEmptyGuidelineLeft != null) {
               id = R.id.report_empty_guideline_right;
               Guideline reportEmptyGuidelineRight = (Guideline)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_empty_guideline_right);
               if (reportEmptyGuidelineRight != null) {
                  id = R.id.report_empty_subtitle;
                  TextView reportEmptySubtitle = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_empty_subtitle);
                  if (reportEmptySubtitle != null) {
                     id = R.id.report_empty_title;
                     TextView reportEmptyTitle = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_empty_title);
                     if (reportEmptyTitle != null) {
                        id = R.id.report_recyclerview;
                        // Each lookup result is cast; a view with a matching id but a different
                        // class throws ClassCastException instead of the missing-view exception.
                        RecyclerView reportRecyclerview = (RecyclerView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.report_recyclerview);
                        if (reportRecyclerview != null) {
                           id = R.id.toolbar;
                           Toolbar toolbar = (Toolbar)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbar);
                           if (toolbar != null) {
                              // The root itself is cast to ConstraintLayout; it is not searched
                              // for by id.
                              return new ReportsBinding((ConstraintLayout)rootView, progress, reportEmptyGroup, reportEmptyGuidelineLeft, reportEmptyGuidelineRight, reportEmptySubtitle, reportEmptyTitle, reportRecyclerview, toolbar);
                           }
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

   public static ReportsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflates with attachToRoot false so the parent only supplies layout parameters, then adds
      // the view by hand when asked; attachToParent true with a null parent fails at addView.
      View view = inflater.inflate(R.layout.reports_fragment, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
