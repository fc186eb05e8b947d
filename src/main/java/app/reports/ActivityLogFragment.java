/*
 * Shows the activity log screen: a toolbar, a swipe-to-refresh list of events and an empty-state
 * group. onActivityCreated builds an ActivityLogViewModel through its Factory, observes the view
 * model's events on the view lifecycle and creates the adapter; each emitted list is pushed to the
 * adapter and decides which of the list and empty group is visible. Loads are requested on resume
 * and on swipe. The view binding exists only between onCreateView and onDestroyView, and
 * getBinding throws outside that window.
 */
package app.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ServiceLocator;
import app.ui.binding.EventViewerContainerBinding;
import app.ui2.BaseToolbarFragment;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;

public final class ActivityLogFragment extends BaseToolbarFragment {
    public static final Companion Companion = new Companion();
    private EventViewerContainerBinding _binding;
    private ActivityEventAdapter adapter;
    private ActivityLogViewModel mViewModel;

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return "EVENT_VIEWER";
        }
    }

    /**
     * Toolbar navigation hands control to ScreensRepository's current screen handling.
     */
    private static final void openSettings(View view) {
        ScreensRepository.Companion.getInstance().handleCurrent();
    }

    /**
     * Exactly one of the list and the empty group is visible: an empty list hides the list (8) and
     * shows the group (0), and any other list does the reverse.
     */
    private final void showEmptyState(LinkedList<ActivityEvent> eventList) {
        if (eventList.isEmpty()) {
            getBinding().eventViewerContainer.setVisibility(8);
            getBinding().activityLogEmptyGroup.setVisibility(0);
        } else {
            getBinding().eventViewerContainer.setVisibility(0);
            getBinding().activityLogEmptyGroup.setVisibility(8);
        }
    }

    /**
     * Divider decoration is added with orientation 1, which is vertical, giving lines between
     * stacked rows.
     */
    private final void setupList() {
        this.adapter = new ActivityEventAdapter();
        getBinding().eventViewerContainer.setAdapter(this.adapter);
        getBinding().eventViewerContainer.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * The refresh spinner is switched off right after the load is requested, not when new events
     * arrive; the new data reaches the list through the LiveData observer.
     */
    private static final void refreshEvents(ActivityLogFragment fragment) {
        ActivityLogViewModel activityLogViewModel = fragment.mViewModel;
        activityLogViewModel.loadEvents();
        fragment.getBinding().activityLogSwipeRefresh.setRefreshing(false);
    }

    public static final String getScreenName() {
        return Companion.getTag();
    }

    @Override
    public String getScreenTitle() {
        return Companion.getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._binding = EventViewerContainerBinding.inflate(inflater, container, false);
        LinearLayout root = getBinding().getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._binding = null;
    }

    /**
     * The observer is registered before setupList creates the adapter, which is why the callback
     * checks the adapter for null; LiveData only delivers once the view lifecycle is started, by
     * which point the adapter exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBinding().toolbar.setNavigationOnClickListener(view -> openSettings(view));
        ActivityLogRepository repository = ServiceLocator.getAnalytics();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        WifiMessageProvider wifiMessageProvider = new WifiMessageProvider(activity);
        ActivityLogViewModel.Factory factory = new ActivityLogViewModel.Factory(repository, wifiMessageProvider);
        // The ViewModelProvider is scoped to this fragment, so the same view model, and its
        // LiveData, survive view recreation, while the factory is only used the first time.
        ActivityLogViewModel activityLogViewModel = new ViewModelProvider(this, factory).get(ActivityLogViewModel.class);
        this.mViewModel = activityLogViewModel;
        LiveData events = activityLogViewModel.getEvents();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class EventsCallback extends Lambda implements Function1 {
            EventsCallback() {
                super(1);
            }

            public final void onEvents(LinkedList<ActivityEvent> linkedList) {
                ActivityEventAdapter adapter = ActivityLogFragment.this.adapter;
                if (adapter != null) {
                    // Submitting null first clears the differ, so the following list is taken even
                    // when the repository emits the same list instance again after changing it,
                    // and is inserted as a whole rather than diffed.
                    adapter.submitList(null);
                }
                ActivityEventAdapter adapter2 = ActivityLogFragment.this.adapter;
                if (adapter2 != null) {
                    adapter2.submitList(linkedList);
                }
                ActivityLogFragment activityLogFragment = ActivityLogFragment.this;
                activityLogFragment.showEmptyState(linkedList);
            }

            @Override
            public Object invoke(Object o) {
                onEvents((LinkedList) o);
                return Unit.INSTANCE;
            }
        }
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so the callback never touches a null binding.
        events.observe(viewLifecycleOwner, new ObserverWrapper(new EventsCallback()));
        setupList();
        getBinding().activityLogSwipeRefresh.setOnRefreshListener(() -> refreshEvents(this));
        Analytics.getInstance().logEvent("reports", "activity_log_tab", "feature_screen");
    }

    /**
     * Fails with a NullPointerException if called before onCreateView or after onDestroyView, when
     * the binding is null.
     */
    private final EventViewerContainerBinding getBinding() {
        EventViewerContainerBinding eventViewerContainerBinding = this._binding;
        Intrinsics.checkNotNull(eventViewerContainerBinding);
        return eventViewerContainerBinding;
    }

    /**
     * Each return to the screen asks for a fresh load and resubmits whatever list the LiveData
     * currently holds, so the rows show data even before the new load finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityLogViewModel activityLogViewModel = this.mViewModel;
        activityLogViewModel.loadEvents();
        ActivityLogViewModel activityLogViewModel2 = this.mViewModel;
        LinkedList<ActivityEvent> eventsList = activityLogViewModel2.getEvents().getValue();
        if (eventsList != null) {
            ActivityEventAdapter activityEventAdapter = this.adapter;
            if (activityEventAdapter != null) {
                activityEventAdapter.submitList(eventsList);
            }
        }
    }
}
