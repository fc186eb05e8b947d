/*
 * Binds the generic report card layout: a chart and its horizontally scrolling details, title and
 * total labels, a comparison block and two constraint Groups. All thirteen child views are
 * required, and the root must be a ConstraintLayout. The three-argument inflate inflates the
 * layout and passes the root to bind. bind fails with the name of the first view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lantavia.security.reports.ReportChartView;
import com.ssd.android.vipre.R;

public final class ReportsGenericGraphBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout reportsBottomAreaContainer;

  /**
   * Custom chart view; the lookup casts to ReportChartView, so a view of another class under
   * reports_chart throws ClassCastException.
   */
  @NonNull
  public final ReportChartView reportsChart;

  @NonNull
  public final HorizontalScrollView reportsChartDetails;

  /**
   * Typed as View, so a view of any class under reports_divider is accepted.
   */
  @NonNull
  public final View reportsDivider;

  @NonNull
  public final TextView reportsGenericCardTitle;

  @NonNull
  public final TextView reportsGenericCardTotalDetected;

  @NonNull
  public final TextView reportsGenericCardTotalScanned;

  /**
   * A ConstraintLayout Group draws nothing itself and passes its visibility on to every view it
   * references, so callers can show or hide all of them with one call.
   */
  @NonNull
  public final Group reportsGraphGroup;

  @NonNull
  public final TextView reportsNoDetectionsLabel;

  @NonNull
  public final TextView reportsVsDetected;

  /**
   * Like reportsGraphGroup, it sets the visibility of every view it references; the layout decides
   * which views those are.
   */
  @NonNull
  public final Group reportsVsGroup;

  @NonNull
  public final TextView reportsVsTitle;

  @NonNull
  public final TextView reportsVsTotal;

  /**
   * Takes only views that bind has already checked for null; the constructor is private, so bind
   * is the only way to create an instance.
   */
  private ReportsGenericGraphBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout reportsBottomAreaContainer, @NonNull ReportChartView reportsChart,
      @NonNull HorizontalScrollView reportsChartDetails, @NonNull View reportsDivider,
      @NonNull TextView reportsGenericCardTitle,
      @NonNull TextView reportsGenericCardTotalDetected,
      @NonNull TextView reportsGenericCardTotalScanned, @NonNull Group reportsGraphGroup,
      @NonNull TextView reportsNoDetectionsLabel, @NonNull TextView reportsVsDetected,
      @NonNull Group reportsVsGroup, @NonNull TextView reportsVsTitle,
      @NonNull TextView reportsVsTotal) {
    this.rootView = rootView;
    this.reportsBottomAreaContainer = reportsBottomAreaContainer;
    this.reportsChart = reportsChart;
    this.reportsChartDetails = reportsChartDetails;
    this.reportsDivider = reportsDivider;
    this.reportsGenericCardTitle = reportsGenericCardTitle;
    this.reportsGenericCardTotalDetected = reportsGenericCardTotalDetected;
    this.reportsGenericCardTotalScanned = reportsGenericCardTotalScanned;
    this.reportsGraphGroup = reportsGraphGroup;
    this.reportsNoDetectionsLabel = reportsNoDetectionsLabel;
    this.reportsVsDetected = reportsVsDetected;
    this.reportsVsGroup = reportsVsGroup;
    this.reportsVsTitle = reportsVsTitle;
    this.reportsVsTotal = reportsVsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportsGenericGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root itself is returned, then attaches it by hand;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.reports_card_generic_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of id name, so the error names the alphabetically first
   * missing view; if both reports_divider and reports_vs_title are absent, only reports_divider is
   * reported.
   */
  @NonNull
  public static ReportsGenericGraphBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.reports_bottom_area_container;
      // An explicit cast of a null result yields null, so the null check still detects absence; a
      // view of the wrong class throws ClassCastException here and never reaches the check.
      LinearLayout reportsBottomAreaContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_bottom_area_container);
      if (reportsBottomAreaContainer == null) {
        break missingId;
      }

      id = R.id.reports_chart;
      ReportChartView reportsChart = (ReportChartView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_chart);
      if (reportsChart == null) {
        break missingId;
      }

      id = R.id.reports_chart_details;
      HorizontalScrollView reportsChartDetails = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_chart_details);
      if (reportsChartDetails == null) {
        break missingId;
      }

      id = R.id.reports_divider;
      View reportsDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_divider);
      if (reportsDivider == null) {
        break missingId;
      }

      id = R.id.reports_generic_card_title;
      TextView reportsGenericCardTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_generic_card_title);
      if (reportsGenericCardTitle == null) {
        break missingId;
      }

      id = R.id.reports_generic_card_total_detected;
      TextView reportsGenericCardTotalDetected = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_generic_card_total_detected);
      if (reportsGenericCardTotalDetected == null) {
        break missingId;
      }

      id = R.id.reports_generic_card_total_scanned;
      TextView reportsGenericCardTotalScanned = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_generic_card_total_scanned);
      if (reportsGenericCardTotalScanned == null) {
        break missingId;
      }

      // Although a Group draws nothing, it is found like any other child, so it must carry this id
      // in the layout.
      id = R.id.reports_graph_group;
      Group reportsGraphGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_graph_group);
      if (reportsGraphGroup == null) {
        break missingId;
      }

      id = R.id.reports_no_detections_label;
      TextView reportsNoDetectionsLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_no_detections_label);
      if (reportsNoDetectionsLabel == null) {
        break missingId;
      }

      id = R.id.reports_vs_detected;
      TextView reportsVsDetected = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_vs_detected);
      if (reportsVsDetected == null) {
        break missingId;
      }

      id = R.id.reports_vs_group;
      Group reportsVsGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_vs_group);
      if (reportsVsGroup == null) {
        break missingId;
      }

      id = R.id.reports_vs_title;
      TextView reportsVsTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_vs_title);
      if (reportsVsTitle == null) {
        break missingId;
      }

      id = R.id.reports_vs_total;
      TextView reportsVsTotal = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.reports_vs_total);
      if (reportsVsTotal == null) {
        break missingId;
      }

      // The root is cast only after all thirteen children are found, so a missing child is
      // reported before a root that is not a ConstraintLayout.
      return new ReportsGenericGraphBinding((ConstraintLayout) rootView,
          reportsBottomAreaContainer, reportsChart, reportsChartDetails, reportsDivider,
          reportsGenericCardTitle, reportsGenericCardTotalDetected, reportsGenericCardTotalScanned,
          reportsGraphGroup, reportsNoDetectionsLabel, reportsVsDetected, reportsVsGroup,
          reportsVsTitle, reportsVsTotal);
    }
    // getResourceName gives the id in package:type/name form, which is appended unchanged after
    // the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
