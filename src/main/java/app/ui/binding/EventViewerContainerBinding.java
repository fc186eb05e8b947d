/*
 * Gives typed access to an event list screen on a LinearLayout root: a toolbar, a RecyclerView
 * inside a swipe-to-refresh layout, and an empty state made of a title, a subtitle, a
 * ConstraintLayout Group and three Guidelines. inflate builds the layout detached, optionally adds
 * it to the parent, then passes the root to bind. bind resolves nine ids in a fixed order and
 * throws NullPointerException naming the first one missing, so a returned binding always has every
 * field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class EventViewerContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so the empty
   * state can be shown or hidden through this one field.
   */
  @NonNull
  public final Group activityLogEmptyGroup;

  /**
   * Guidelines are invisible constraint anchors and draw nothing themselves.
   */
  @NonNull
  public final Guideline activityLogEmptyGuidelineBottom;

  @NonNull
  public final Guideline activityLogEmptyGuidelineLeft;

  @NonNull
  public final Guideline activityLogEmptyGuidelineRight;

  @NonNull
  public final TextView activityLogEmptySubtitle;

  @NonNull
  public final TextView activityLogEmptyTitle;

  /**
   * SwipeRefreshLayout shows the pull-to-refresh indicator; its refresh listener and state are set
   * by code using this binding.
   */
  @NonNull
  public final SwipeRefreshLayout activityLogSwipeRefresh;

  @NonNull
  public final RecyclerView eventViewerContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind, after every lookup has succeeded.
   */
  private EventViewerContainerBinding(@NonNull LinearLayout rootView,
      @NonNull Group activityLogEmptyGroup, @NonNull Guideline activityLogEmptyGuidelineBottom,
      @NonNull Guideline activityLogEmptyGuidelineLeft,
      @NonNull Guideline activityLogEmptyGuidelineRight,
      @NonNull TextView activityLogEmptySubtitle, @NonNull TextView activityLogEmptyTitle,
      @NonNull SwipeRefreshLayout activityLogSwipeRefresh,
      @NonNull RecyclerView eventViewerContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityLogEmptyGroup = activityLogEmptyGroup;
    this.activityLogEmptyGuidelineBottom = activityLogEmptyGuidelineBottom;
    this.activityLogEmptyGuidelineLeft = activityLogEmptyGuidelineLeft;
    this.activityLogEmptyGuidelineRight = activityLogEmptyGuidelineRight;
    this.activityLogEmptySubtitle = activityLogEmptySubtitle;
    this.activityLogEmptyTitle = activityLogEmptyTitle;
    this.activityLogSwipeRefresh = activityLogSwipeRefresh;
    this.eventViewerContainer = eventViewerContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventViewerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false uses parent only for the root's layout params; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.events_viewer_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventViewerContainerBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // break leaves the block before the return, carrying id to the exception below.
    missingId: {
      id = R.id.activity_log_empty_group;
      // Lookups run in this order, so when several views are missing only the first, starting with
      // the empty group, is named.
      Group activityLogEmptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptyGroup == null) {
        break missingId;
      }

      id = R.id.activity_log_empty_guideline_bottom;
      Guideline activityLogEmptyGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptyGuidelineBottom == null) {
        break missingId;
      }

      id = R.id.activity_log_empty_guideline_left;
      Guideline activityLogEmptyGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptyGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.activity_log_empty_guideline_right;
      Guideline activityLogEmptyGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptyGuidelineRight == null) {
        break missingId;
      }

      id = R.id.activity_log_empty_subtitle;
      TextView activityLogEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.activity_log_empty_title;
      TextView activityLogEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityLogEmptyTitle == null) {
        break missingId;
      }

      id = R.id.activity_log_swipe_refresh;
      SwipeRefreshLayout activityLogSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (activityLogSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.event_viewer_container;
      RecyclerView eventViewerContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventViewerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new EventViewerContainerBinding((LinearLayout) rootView, activityLogEmptyGroup,
          activityLogEmptyGuidelineBottom, activityLogEmptyGuidelineLeft,
          activityLogEmptyGuidelineRight, activityLogEmptySubtitle, activityLogEmptyTitle,
          activityLogSwipeRefresh, eventViewerContainer, toolbar);
    }
    // getResourceName gives the full package:id/name form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
