/*
 * Shows the reports screen as a RecyclerView of cards fed by ReportsViewModel. onCreateView
 * inflates the binding and onDestroyView drops it again. onActivityCreated loads the repository,
 * builds the ViewModel and adapter, observes the card list, subtitle and loading flag, and wires
 * the scroll listener and the screen-view event. viewStartTime is shared between the lifecycle
 * callbacks and the scroll listener, which uses it to time how long the user took to reach the end
 * of a report. Card clicks come back through the adapter's Listener and turn into navigation plus
 * analytics events.
 */
package app.reports;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.ServiceLocator;
import com.bd.android.shared.AppLog;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.reports.ReportsRepository;
import com.lantavia.security.share.ShareHelper;
import com.ssd.android.vipre.R;
import app.ui.binding.ReportsBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import sharing.ShareCardState;
import com.squareup.phrase.Phrase;
import app.ui2.BaseToolbarFragment;

import java.util.List;
import java.util.Objects;

public final class ReportsFragment extends BaseToolbarFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws NullPointerException
     * outside that window, so view work must stay inside the view lifecycle.
     */
    private ReportsBinding binding;
    private ReportsViewModel viewModel;
    private ReportsAdapter adapter;
    // -1 until the first resume, 0 once paused or after the end-of-report time was sent
    private long viewStartTime = -1L;
    /**
     * Returns true so the menu treats the click as consumed after navigating to the activity log.
     */
    private static final boolean onActivityLogClicked(MenuItem menuItem) {
        ScreensRepository.Companion.getInstance().navigateToTag(ActivityLogFragment.Companion.getTag());
        return true;
    }
    private final void updateEmptyState() {
        // A current week index of 0 or more means there is nothing to list. 0 picks the "today"
        // subtitle, while a positive index such as 3 is passed as the format argument of
        // reports_empty_subtitle before Phrase fills in app_name_long. A negative index hides the
        // empty group and shows the list.
        int weekIdx = viewModel.getCurrentWeekIndex();
        if (weekIdx >= 0) {
            getBinding().reportEmptyGroup.setVisibility(View.VISIBLE);
            getBinding().reportRecyclerview.setVisibility(View.GONE);
            getBinding()
                    .reportEmptySubtitle
                    .setText(
                            weekIdx == 0
                                    ? getString(R.string.reports_empty_subtitle_today)
                                    : Phrase.from(getString(
                                                    R.string.reports_empty_subtitle,
                                                    Integer.valueOf(weekIdx)))
                                            .put("app_name_long", getString(R.string.app_name_long))
                                            .format());
        } else {
            getBinding().reportEmptyGroup.setVisibility(View.GONE);
            getBinding().reportRecyclerview.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView, so the binding is already set; the activitylog id must exist in
        // reports_menu or findItem returns null.
        getBinding().toolbar.inflateMenu(R.menu.reports_menu);
        getBinding()
                .toolbar
                .getMenu()
                .findItem(R.id.activitylog)
                .setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public final boolean onMenuItemClick(MenuItem menuItem) {
                                return ReportsFragment.onActivityLogClicked(menuItem);
                            }
                        });
        final ReportsRepository reportsRepository = ServiceLocator.getReports();
        // The repository load starts before the ViewModel is obtained, and the factory hands that
        // same repository to the ViewModel.
        reportsRepository.load();
        // ViewModelProvider returns the instance already stored for this fragment if there is one,
        // so the factory only runs the first time.
        this.viewModel =
                new ViewModelProvider(this, new ReportsViewModelFactory(reportsRepository))
                        .get(ReportsViewModel.class);
        ReportsAdapter.Listener listener =
                new ReportsAdapter.Listener() {
                    @Override
                    public void onPreviousReportClicked() {
                        // Refreshes the card list and logs the view; no navigation happens here.
                        viewModel.refreshCards();
                        Analytics.getInstance()
                                .sendEvent("reports", "view_previous_report");
                    }

                    @Override
                    public void onApplockClicked(boolean z) {
                        // The app lock card is dismissed before leaving the screen, and the target
                        // screen receives "reports" as its source.
                        viewModel.dismissApplockCard();
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "reports");
                        ScreensRepository.Companion
                                .getInstance()
                                .navigateForward("APPLOCK", bundle);
                        Analytics.getInstance()
                                .sendInteraction(
                                        "reports",
                                        "app_lock",
                                        weekLabel(z),
                                        "enable");
                    }

                    @Override
                    public void onShareClicked(boolean z) {
                        // When z is true, the content is shared through ShareHelper only if the
                        // fragment is still attached. When z is false, the share card is marked
                        // closed and dismissed, and requireNonNull throws if no activity is
                        // attached. Either way the account manager logs "interacted" or "closed".
                        if (z) {
                            FragmentActivity activity = ReportsFragment.this.getActivity();
                            if (activity != null) {
                                ShareHelper.shareContent(activity, 2);
                            }
                        } else {
                            ShareCardState.INSTANCE.markClosed();
                            FragmentActivity activity = ReportsFragment.this.getActivity();
                            Objects.requireNonNull(activity);
                            ShareHelper.dismissShareCard(activity);
                        }
                        ServiceLocator.getAccountManager()
                                .logEvent(
                                        "share",
                                        "reports",
                                        z ? "interacted" : "closed");
                    }

                    @Override
                    public void onFentaRelClicked(boolean z) {
                        // Unlike the app lock and account privacy handlers, this one dismisses no
                        // card before navigating.
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "reports");
                        ScreensRepository.Companion
                                .getInstance()
                                .navigateForward(
                                        "WEB_PROTECTION",
                                        bundle);
                        Analytics.getInstance()
                                .sendInteraction(
                                        "reports",
                                        "web_protection_graph",
                                        weekLabel(z),
                                        "enable");
                    }

                    @Override
                    public void onAccountPrivacyClicked(boolean z) {
                        // Same order as app lock: dismiss the card, navigate with source
                        // "reports", then log.
                        viewModel.dismissAccountPrivacyCard();
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "reports");
                        ScreensRepository.Companion
                                .getInstance()
                                .navigateForward(
                                        "ACCOUNT_PRIVACY",
                                        bundle);
                        Analytics.getInstance()
                                .sendInteraction(
                                        "reports",
                                        "account_privacy",
                                        weekLabel(z),
                                        "enable");
                    }

                    // Turns the handlers' flag into the analytics label: true becomes "last_week",
                    // false "previous_week".
                    private final String weekLabel(boolean z) {
                        return z ? "last_week" : "previous_week";
                    }
                };
        this.adapter = new ReportsAdapter(listener);
        RecyclerView recyclerView = getBinding().reportRecyclerview;
        ReportsAdapter reportsAdapter = this.adapter;
        recyclerView.setAdapter(reportsAdapter);
        // Reads the adapter from the RecyclerView when a list arrives and submits only if it is a
        // ReportsAdapter. The observer is bound to the view lifecycle, so it stops receiving lists
        // once the view is destroyed.
        viewModel.getCards().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void update(List<ReportItem> list) {
                ReportsAdapter reportsAdapter2 = null;
                RecyclerView.Adapter<?> adapter = getBinding().reportRecyclerview.getAdapter();
                if (adapter instanceof ReportsAdapter) {
                    reportsAdapter2 = (ReportsAdapter) adapter;
                }
                if (reportsAdapter2 != null) {
                    reportsAdapter2.submitList(list);
                }
            }

            @Override
            public Object invoke(Object obj) {
                update((List) obj);
                return Unit.INSTANCE;
            }
        }));
        // Each new subtitle replaces the toolbar subtitle directly.
        viewModel.getSubtitle().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void update(CharSequence charSequence) {
                getBinding().toolbar.setSubtitle(charSequence);
            }

            @Override
            public Object invoke(Object obj) {
                update((CharSequence) obj);
                return Unit.INSTANCE;
            }
        }));
        viewModel.getLoading().observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
            public final void update(Boolean bool) {
                // Anything but TRUE, null included, counts as finished: the spinner goes and
                // updateEmptyState picks between the empty group and the list. While loading, both
                // are hidden so only the spinner shows.
                if (!Objects.equals(bool, Boolean.TRUE)) {
                    getBinding().progress.setVisibility(View.GONE);
                    updateEmptyState();
                } else {
                    getBinding()
                            .reportEmptyGroup
                            .setVisibility(View.GONE);
                    getBinding().reportRecyclerview.setVisibility(View.GONE);
                    getBinding().progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Object invoke(Object obj) {
                update((Boolean) obj);
                return Unit.INSTANCE;
            }
        }));
        Context ctx = getContext();
        // Orientation 1 is DividerItemDecoration.VERTICAL, drawing a divider between the list's
        // rows.
        DividerItemDecoration listItemDividerDecorator =
                new DividerItemDecoration(ctx, 1);
        Context drawableContext = getContext();
        // requireNonNull throws if the fragment has no context; a missing drawable leaves the
        // decoration's default divider in place.
        Objects.requireNonNull(drawableContext);
        Drawable shape = ContextCompat.getDrawable(drawableContext, R.drawable.reports_separator);
        if (shape != null) {
            listItemDividerDecorator.setDrawable(shape);
        }
        getBinding().reportRecyclerview.addItemDecoration(listItemDividerDecorator);
        // keeps the subtitle in sync and reports how long it took to scroll to the end of a week's report
        getBinding().reportRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // These flags live in the listener, and each onActivityCreated adds a new listener, so
            // each end-of-report event is sent at most once per view.
            private boolean lastWeekEndLogged;
            private boolean previousWeekEndLogged;

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                // The first child's adapter position picks the card whose period the subtitle
                // shows.
                View topChild = getBinding().reportRecyclerview.getChildAt(0);
                int firstVisibleItemPosition = getBinding().reportRecyclerview
                        .getChildAdapterPosition(topChild);
                viewModel.updateSubtitle(
                        getContext(), adapter.getItemAt(firstVisibleItemPosition));
                // Timing is active only between the first resume and either a pause or a sent end
                // event, since both leave viewStartTime at 0.
                if (viewStartTime > 0) {
                    View bottomChild =
                            getBinding().reportRecyclerview.getChildAt(
                                            getBinding()
                                                    .reportRecyclerview
                                                    .getChildCount()
                                                    - 1);
                    AppLog.v("ReportsFragment", "end of scroll.");
                    int lastVisibleItemPosition = getBinding().reportRecyclerview
                            .getChildAdapterPosition(bottomChild);
                    // The end is reached when the last visible child is the adapter's final item.
                    if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                        // In last-week-only mode the timer is not reset after sending, so if the
                        // list later holds more than last week, the previous_week end is still
                        // timed from the same start.
                        if (adapter.isLastWeekOnly()) {
                            if (!this.lastWeekEndLogged) {
                                // Integer division gives whole seconds: 12,345 ms elapsed sends
                                // 12.
                                Analytics.getInstance()
                                        .sendDuration(
                                                "reports",
                                                "report_end",
                                                "last_week",
                                                (SystemClock.elapsedRealtime()
                                                                - viewStartTime)
                                                        / 1000);
                                this.lastWeekEndLogged = true;
                            }
                        } else if (viewModel.getHasPreviousWeekReport() && !this.previousWeekEndLogged) {
                            // With a previous week present, reaching the end sends previous_week
                            // and sets viewStartTime to 0, which ends timing for this fragment.
                            Analytics.getInstance()
                                    .sendDuration(
                                            "reports",
                                            "report_end",
                                            "previous_week",
                                            (SystemClock.elapsedRealtime()
                                                            - viewStartTime)
                                                    / 1000);
                            this.previousWeekEndLogged = true;
                            viewStartTime = 0L;
                        } else if (!viewModel.getHasPreviousWeekReport() && !this.lastWeekEndLogged) {
                            // Without a previous week, the last-week end is the final one, so it
                            // also stops the timer.
                            Analytics.getInstance()
                                    .sendDuration(
                                            "reports",
                                            "report_end",
                                            "last_week",
                                            (SystemClock.elapsedRealtime()
                                                            - viewStartTime)
                                                    / 1000);
                            this.lastWeekEndLogged = true;
                            viewStartTime = 0L;
                        }
                    }
                }
            }
        });
        Analytics analytics = Analytics.getInstance();
        // The source argument defaults to "menu" and is removed after reading, so a later view
        // creation with the same arguments reports "menu" instead of repeating the source.
        Bundle bundle2 = getArguments();
        String source = "menu";
        if (bundle2 != null && bundle2.containsKey("source")) {
            source = bundle2.getString("source");
            bundle2.remove("source");
        }
        // The screen view is tagged view_empty under the same condition that shows the empty
        // state.
        analytics.sendScreenView("reports", isReportListEmpty() ? "view_empty" : "view", source);
    }
    private final ReportsBinding getBinding() {
        ReportsBinding reportsBinding = this.binding;
        Objects.requireNonNull(reportsBinding);
        return reportsBinding;
    }
    private final boolean isReportListEmpty() {
        // Same test as updateEmptyState: any index of 0 or more counts as empty.
        return viewModel.getCurrentWeekIndex() >= 0;
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        this.binding = ReportsBinding.inflate(layoutInflater, viewGroup, false);
        return getBinding().getRoot();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy; later getBinding calls throw.
        this.binding = null;
    }
    @Override
    public String getScreenTitle() {
        return "REPORTS";
    }
    @Override
    public void onPause() {
        super.onPause();
        // Setting 0 rather than -1 keeps onResume from restarting the clock, so no duration events
        // are sent after the first pause.
        viewStartTime = 0L;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the very first resume starts the clock; elapsedRealtime keeps counting through deep
        // sleep.
        if (viewStartTime == -1L) {
            viewStartTime = SystemClock.elapsedRealtime();
        }
        // Recomputes the empty state on every resume from the current week index.
        updateEmptyState();
        ReportsAdapter reportsAdapter = adapter;
        int refreshPosition = reportsAdapter.getRefreshPosition();
        // Position 0 and negative values are ignored; any positive position is rebound with
        // notifyItemChanged.
        if (refreshPosition > 0) {
            RecyclerView.Adapter<?> recyclerAdapter = adapter;
            recyclerAdapter.notifyItemChanged(refreshPosition);
        }
    }
}
