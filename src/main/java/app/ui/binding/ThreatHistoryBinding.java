/*
 * View binding for the threat history screen: inflate creates fragment_threat_history and bind
 * resolves the close text, progress bar, history RecyclerView and title in that order around the
 * ConstraintLayout root. The one-argument inflate is a shortcut that inflates with no parent and
 * no attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

public final class ThreatHistoryBinding implements androidx.viewbinding.ViewBinding {
   private final ConstraintLayout rootView;

   public final TextView close;

   public final ProgressBar progressBar;

   public final RecyclerView threatHistoryRecyclerView;

   public final TextView threatHistoryTitle;

   private ThreatHistoryBinding(ConstraintLayout rootView, TextView close, ProgressBar progressBar, RecyclerView threatHistoryRecyclerView, TextView threatHistoryTitle) {
      this.rootView = rootView;
      this.close = close;
      this.progressBar = progressBar;
      this.threatHistoryRecyclerView = threatHistoryRecyclerView;
      this.threatHistoryTitle = threatHistoryTitle;
   }

   public static ThreatHistoryBinding bind(View rootView) {
      // id follows the lookup in progress so the single throw at the end names the first absent
      // view; with progress_bar missing, close is found and the message names progress_bar.
      int id = R.id.close;
      TextView close = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.close);
      if (close != null) {
         id = R.id.progress_bar;
         ProgressBar progressBar = (ProgressBar)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.progress_bar);
         if (progressBar != null) {
            id = R.id.threat_history_recycler_view;
            RecyclerView threatHistoryRecyclerView = (RecyclerView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.threat_history_recycler_view);
            if (threatHistoryRecyclerView != null) {
               id = R.id.threat_history_title;
               TextView threatHistoryTitle = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.threat_history_title);
               if (threatHistoryTitle != null) {
                  // The root is cast, not looked up, so it must be a ConstraintLayout.
                  return new ThreatHistoryBinding((ConstraintLayout)rootView, close, progressBar, threatHistoryRecyclerView, threatHistoryTitle);
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ThreatHistoryBinding inflate(LayoutInflater inflater) {
      // With a null parent the inflater has no container to build layout parameters from, so the
      // root's layout attributes that need one are dropped.
      return inflate(inflater, null, false);
   }

   public static ThreatHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // addView is reached only when attachToParent is true; the one-argument overload passes
      // false, so its null parent is not dereferenced.
      View view = inflater.inflate(R.layout.fragment_threat_history, parent, false);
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
