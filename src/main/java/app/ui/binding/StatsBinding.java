/*
 * Abstract base for a statistics screen binding. It keeps references to its counters, tags, chart
 * and layout helpers, and to three nested bindings for the lastBlockedThreats, learnMore and
 * settings sections. Subclasses supply setViewModel, which receives a WhiteListEntry, and the
 * protected viewModel field is there for them to use. This class itself only assigns the
 * references handed to its constructor and never changes them afterward.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.antimalware.white.WhiteListEntry;
import com.github.mikephil.charting.charts.PieChart;

public abstract class StatsBinding extends ViewDataBinding {
  @NonNull
  public final TextView allTimeTag;

  /**
   * Scan counters come in pairs of a value view and a Tag view, for automatic, behavioural,
   * download and manual scans.
   */
  @NonNull
  public final AppCompatTextView automaticScansCounter;

  @NonNull
  public final AppCompatTextView automaticScansCounterTag;

  /**
   * Barriers and guidelines are ConstraintLayout helpers that position other views and draw
   * nothing themselves.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final AppCompatTextView behaviouralScansCounter;

  @NonNull
  public final AppCompatTextView behaviouralScansCounterTag;

  @NonNull
  public final TextView chartTitle;

  @NonNull
  public final LinearLayout counters;

  @NonNull
  public final Guideline countersGuideline;

  @NonNull
  public final View detectionStatisticsSeparator;

  /**
   * The donut chart is a PieChart from the charting library; nothing here feeds it data.
   */
  @NonNull
  public final PieChart donutChart;

  @NonNull
  public final AppCompatTextView downloadScansCounter;

  @NonNull
  public final AppCompatTextView downloadScansCounterTag;

  /**
   * These are nested bindings: lastBlockedThreats and settings are typed bindings, and learnMore
   * is a ShareContentBinding3 whose root is a MaterialCardView; their views are reached through
   * these objects.
   */
  @NonNull
  public final ShareContentBinding lastBlockedThreats;

  @NonNull
  public final TextView lastMonthTag;

  @NonNull
  public final ShareContentBinding3 learnMore;

  @NonNull
  public final AppCompatTextView manualScansCounter;

  @NonNull
  public final AppCompatTextView manualScansCounterTag;

  @NonNull
  public final AnomalySectionBinding settings;

  @NonNull
  public final ConstraintLayout stats;

  @NonNull
  public final LinearLayout tagSection;

  @NonNull
  public final TextView threatsCounterDesc;

  @NonNull
  public final TextView totalScansCounter;

  @NonNull
  public final Guideline totalScansGuideline;

  /**
   * Protected so subclasses can store the entry given to setViewModel and read it when binding.
   */
  protected WhiteListEntry viewModel;

  protected StatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allTimeTag, AppCompatTextView automaticScansCounter,
      AppCompatTextView automaticScansCounterTag, Barrier barrier1, Barrier barrier2,
      AppCompatTextView behaviouralScansCounter, AppCompatTextView behaviouralScansCounterTag,
      TextView chartTitle, LinearLayout counters, Guideline countersGuideline,
      View detectionStatisticsSeparator, PieChart donutChart,
      AppCompatTextView downloadScansCounter, AppCompatTextView downloadScansCounterTag,
      ShareContentBinding lastBlockedThreats, TextView lastMonthTag, ShareContentBinding3 learnMore,
      AppCompatTextView manualScansCounter, AppCompatTextView manualScansCounterTag,
      AnomalySectionBinding settings, ConstraintLayout stats, LinearLayout tagSection,
      TextView threatsCounterDesc, TextView totalScansCounter, Guideline totalScansGuideline) {
    // The superclass receives the binding component, root view and local field count; every other
    // argument is stored unchanged in the field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.allTimeTag = allTimeTag;
    this.automaticScansCounter = automaticScansCounter;
    this.automaticScansCounterTag = automaticScansCounterTag;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.behaviouralScansCounter = behaviouralScansCounter;
    this.behaviouralScansCounterTag = behaviouralScansCounterTag;
    this.chartTitle = chartTitle;
    this.counters = counters;
    this.countersGuideline = countersGuideline;
    this.detectionStatisticsSeparator = detectionStatisticsSeparator;
    this.donutChart = donutChart;
    this.downloadScansCounter = downloadScansCounter;
    this.downloadScansCounterTag = downloadScansCounterTag;
    this.lastBlockedThreats = lastBlockedThreats;
    this.lastMonthTag = lastMonthTag;
    this.learnMore = learnMore;
    this.manualScansCounter = manualScansCounter;
    this.manualScansCounterTag = manualScansCounterTag;
    this.settings = settings;
    this.stats = stats;
    this.tagSection = tagSection;
    this.threatsCounterDesc = threatsCounterDesc;
    this.totalScansCounter = totalScansCounter;
    this.totalScansGuideline = totalScansGuideline;
  }

  /**
   * Declared abstract, so each concrete subclass defines how a new or null entry is applied.
   */
  public abstract void setViewModel(@Nullable WhiteListEntry viewModel);
}
