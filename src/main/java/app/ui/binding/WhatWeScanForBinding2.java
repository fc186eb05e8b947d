/*
 * Holds the views of the what-we-scan-for screen under a ConstraintLayout root. inflate creates
 * the layout and passes its root to bind. bind finds the close text, feedback section, separator,
 * content view, explanation, list and title by id. The feedback section is wrapped in its own
 * FeedbackBinding, so its children are reached through feedbackSection. Any missing view aborts
 * binding with an exception naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

public final class WhatWeScanForBinding2 implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView closeButton;

  public final FeedbackBinding feedbackSection;

  public final View feedbackSeparator;

  public final View contentView;

  public final TextView scanForExplain;

  public final RecyclerView scanForRecyclerView;

  public final TextView scanForTitle;

  private WhatWeScanForBinding2(ConstraintLayout rootView, TextView closeButton,
      FeedbackBinding feedbackSection, View feedbackSeparator, View contentView,
      TextView scanForExplain, RecyclerView scanForRecyclerView, TextView scanForTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.feedbackSection = feedbackSection;
    this.feedbackSeparator = feedbackSeparator;
    this.contentView = contentView;
    this.scanForExplain = scanForExplain;
    this.scanForRecyclerView = scanForRecyclerView;
    this.scanForTitle = scanForTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no parent layout parameters apply and the view is not attached
   * anywhere.
   */
  public static WhatWeScanForBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WhatWeScanForBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached and added by hand, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_what_we_scan_for, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WhatWeScanForBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      TextView closeButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The section is checked for presence here and then handed to FeedbackBinding.bind, ahead of
      // the remaining lookups in this method.
      id = R.id.feedback_section;
      View feedbackSection = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (feedbackSection == null) {
        break missingId;
      }
      FeedbackBinding binding_feedbackSection = FeedbackBinding.bind(feedbackSection);

      id = R.id.feedback_separator;
      View feedbackSeparator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (feedbackSeparator == null) {
        break missingId;
      }

      // The view with id view is stored as contentView and kept as a plain View with no cast.
      id = R.id.view;
      View contentView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.what_we_scan_for_explain;
      TextView scanForExplain = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scanForExplain == null) {
        break missingId;
      }

      id = R.id.what_we_scan_for_recycler_view;
      RecyclerView scanForRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scanForRecyclerView == null) {
        break missingId;
      }

      id = R.id.what_we_scan_for_title;
      TextView scanForTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scanForTitle == null) {
        break missingId;
      }

      return new WhatWeScanForBinding2((ConstraintLayout) rootView, closeButton, binding_feedbackSection,
          feedbackSeparator, contentView, scanForExplain, scanForRecyclerView, scanForTitle);
    }
    // id names whichever lookup failed, for example the RecyclerView's id when the list is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
