/*
 * Shows the impact screen for one threat: its detection's events are revealed row by row, and once
 * the last one has played the disclaimer and share section appear. onViewCreated wires a
 * CalnorioImpactAdapter whose finish callback is a RevealAction. When a threat_name argument is
 * present, it also observes that detection through a FunctionObserver wrapping an
 * EventsObserverAction, which sorts and trims the events, submits them and schedules scrolls that
 * follow the reveals. Most delayed work goes through the fragment's handler or the adapter's; the
 * per-event scrolls are posted on the scroll view itself. Screen entry and exit are reported to
 * Analytics with the source argument and the time since the first onResume.
 */
package app.calnorio;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ServiceLocator;
import app.ui2.BaseToolbarFragment;
import app.threats.RcaEvent;

import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.share.ShareHelper;
import com.ssd.android.vipre.R;

import app.ui.binding.ActivateNotificationBinding;
import app.ui.binding.CalnorioImpactOverlayBinding;
import app.ui.binding.DisclaimerBinding;
import databinding.ShareContentBinding;

import db.Detection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CalnorioImpactFragment extends BaseToolbarFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreateView and cleared in onDestroyView; it is read through requireBinding, which
     * throws outside that window.
     */
    private CalnorioImpactOverlayBinding _binding;
    private CalnorioImpactAdapter adapter;
    private String source;
    /**
     * Upper bound on how many events are handed to the adapter; onDetection keeps the
     * highest-scoring ones.
     */
    private final int maxVisibleEvents = 6;
    /**
     * -1 marks that the fragment has not been resumed yet. onResume records the time only on the
     * first resume, so coming back from the background does not restart the duration reported in
     * onDestroy.
     */
    private long startTimeMillis = -1L;
    /**
     * Main-thread handler shared with RevealAction and EventsObserverAction through getHandler;
     * onCloseClicked and onDestroyView empty it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cancels pending fragment tasks and detaches the close listener before handing control to
     * ScreensRepository.handleCurrent, so a second tap during the transition does nothing. The
     * adapter's own handler is not cleared here; that happens in onDestroyView.
     */
    private static final void onCloseClicked(
            CalnorioImpactFragment fragment,
            View it
    ) {
        fragment.handler.removeCallbacksAndMessages(null);
        final CalnorioImpactOverlayBinding binding = fragment.requireBinding();
        if (binding != null) {
            final ActivateNotificationBinding toolbar = binding.toolbar;
            if (toolbar != null) {
                final View closeButton = toolbar.closeButton;
                if (closeButton != null) {
                    closeButton.setOnClickListener(null);
                }
            }
        }

        final ScreensRepository screensRepository = ScreensRepository.Companion.getInstance();
        screensRepository.handleCurrent();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        this._binding = CalnorioImpactOverlayBinding.inflate(inflater, container, false);
        final CalnorioImpactOverlayBinding binding = this.requireBinding();
        LinearLayout root;
        if (binding != null) {
            root = binding.getRoot();
        } else {
            root = null;
        }

        Intrinsics.checkNotNull(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final Analytics analytics = Analytics.getInstance();

        // The duration is whole seconds by integer division; for example, 12500 ms since the first
        // resume is reported as 12.
        analytics.trackScreenExit(
                "malware_scanner",
                "calnorio_impact_screen",
                this.source,
                (SystemClock.elapsedRealtime() - this.startTimeMillis) / 1000,
                "closed"
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter's timed reveals and pending scrolls before the binding is cleared.
        // After this, requireBinding throws.
        this.handler.removeCallbacksAndMessages(null);
        final CalnorioImpactAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.clearPendingCallbacks();
        }

        this._binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.startTimeMillis == -1L) {
            this.startTimeMillis = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        final BaseBundle arguments = this.getArguments();
        // source may be null. It is then sent as null in the exit event, and the entry event at
        // the end of this method is skipped.
        this.source = arguments != null ? arguments.getString("source") : null;
        final CalnorioImpactOverlayBinding binding = this.requireBinding();
        View disclaimerLayout;
        if (binding != null) {
            final DisclaimerBinding disclaimer = binding.disclaimer;
            if (disclaimer != null) {
                disclaimerLayout = disclaimer.disclaimerConstraintLayout;
            } else {
                disclaimerLayout = null;
            }
        } else {
            disclaimerLayout = null;
        }

        if (disclaimerLayout != null) {
            // Visibility 4 is INVISIBLE, so the disclaimer keeps its space while hidden;
            // RevealAction later sets it to 0 (VISIBLE).
            disclaimerLayout.setVisibility(4);
        }

        final CalnorioImpactOverlayBinding binding_1 = this.requireBinding();
        View shareSection;
        if (binding_1 != null) {
            final ShareContentBinding share = binding_1.share;
            if (share != null) {
                shareSection = share.shareSection;
            } else {
                shareSection = null;
            }
        } else {
            shareSection = null;
        }

        if (shareSection != null) {
            // Visibility 8 is GONE, so the share section takes no space until RevealAction shows
            // it.
            shareSection.setVisibility(8);
        }

        final Context requireContext = this.requireContext();
        final RevealAction revealAction = new RevealAction();
        // The adapter invokes revealAction through notifyFinished once the last row's animation
        // delay has passed.
        this.adapter = new CalnorioImpactAdapter(requireContext, revealAction);
        final FragmentActivity activity = this.requireActivity();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        final CalnorioImpactOverlayBinding binding_2 = this.requireBinding();
        RecyclerView recycler;
        if (binding_2 != null) {
            recycler = binding_2.recycler;
        } else {
            recycler = null;
        }

        if (recycler != null) {
            recycler.setAdapter(this.adapter);
        }

        final CalnorioImpactOverlayBinding binding_3 = this.requireBinding();
        if (binding_3 != null) {
            recycler = binding_3.recycler;
        } else {
            recycler = null;
        }

        if (recycler != null) {
            recycler.setLayoutManager(layoutManager);
        }

        final BaseBundle args = this.getArguments();
        final boolean hasThreatName;
        if (args != null) {
            hasThreatName = args.containsKey("threat_name");
        } else {
            hasThreatName = false;
        }

        // Without a non-null threat_name argument nothing is observed and the list stays empty.
        // The adapter then never reaches notifyFinished, and the disclaimer and share section stay
        // hidden.
        if (hasThreatName) {
            String threatName = null;
            final BaseBundle threatArgs = this.getArguments();
            if (threatArgs != null) {
                threatName = threatArgs.getString("threat_name");
            }

            if (threatName != null) {
                final LiveData liveData = ServiceLocator.getExplainableDetections().observeDetections(threatName);
                // Observing with the view lifecycle owner ends delivery when the view is
                // destroyed, so onDetection does not run after the binding is cleared.
                final LifecycleOwner owner = this.getViewLifecycleOwner();

                final EventsObserverAction eventsObserverAction = new EventsObserverAction();

                liveData.observe(owner, new FunctionObserver(eventsObserverAction));
            }
        }

        final CalnorioImpactOverlayBinding binding_4 = this.requireBinding();
        if (binding_4 != null) {
            final ActivateNotificationBinding toolbar = binding_4.toolbar;
            if (toolbar != null) {
                final View closeButton = toolbar.closeButton;
                if (closeButton != null) {
                    final CalnorioImpactFragment fragment = this;

                    closeButton.setOnClickListener(view1 -> onCloseClicked(fragment, view1));
                }
            }
        }

        // This fade-in runs only on the description view; the rows use their own animation inside
        // the adapter.
        final Animation iconAnimation = AnimationUtils.loadAnimation(this.requireContext(), R.anim.fade_in_animation);

        final CalnorioImpactOverlayBinding binding_5 = this.requireBinding();
        if (binding_5 != null) {
            final View description = binding_5.description;
            if (description != null) {
                description.startAnimation(iconAnimation);
            }
        }

        if (this.source != null) {
            final Analytics analytics = Analytics.getInstance();
            analytics.trackScreenEntry("malware_scanner", "calnorio_impact_screen", this.source);
        }
    }

    /**
     * Intrinsics.checkNotNull throws a NullPointerException when _binding is null, so any call
     * before onCreateView or after onDestroyView fails instead of returning null.
     */
    private final CalnorioImpactOverlayBinding requireBinding() {
        final CalnorioImpactOverlayBinding binding = this._binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    @Override
    public String getScreenTitle() {
        return "CALNORIO_IMPACT_OVERLAY";
    }

    /**
     * Lets RevealAction and EventsObserverAction post on the fragment's handler, so onCloseClicked
     * and onDestroyView can cancel their tasks.
     */
    public final Handler getHandler() {
        return this.handler;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns the same string as getScreenTitle.
         */
        public final String getScreenName() {
            return "CALNORIO_IMPACT_OVERLAY";
        }
    }

    /**
     * Called once all events were shown: reveals the disclaimer and the share section
     * and scrolls down to the share section.
     */
    final class RevealAction extends Lambda<Unit> implements Function0<Unit> {
        /**
         * Opens the share flow from the hosting activity; when the fragment is detached,
         * getActivity returns null and the tap does nothing.
         */
        private static final void share(
                CalnorioImpactFragment fragment,
                View v
        ) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                ShareHelper.shareContent(activity, 6);
            }
        }

        /**
         * Stops any running fling, then smooth-scrolls to the share section's bottom, or to 0 when
         * that view is absent.
         */
        private static final void scrollToShareSection(CalnorioImpactFragment fragment) {
            final CalnorioImpactOverlayBinding binding = fragment.requireBinding();
            if (binding != null) {
                final NestedScrollView scroll = binding.scroll;
                if (scroll != null) {
                    scroll.fling(0);
                }
            }

            final CalnorioImpactOverlayBinding binding_1 = fragment.requireBinding();
            if (binding_1 != null) {
                final NestedScrollView scroll = binding_1.scroll;
                if (scroll != null) {
                    final CalnorioImpactOverlayBinding binding_2 = fragment.requireBinding();
                    final ShareContentBinding share;
                    final View shareSection;
                    int bottom;
                    if (binding_2 != null && (share = binding_2.share) != null
                            && (shareSection = share.shareSection) != null) {
                        bottom = shareSection.getBottom();
                    } else {
                        bottom = 0;
                    }
                    scroll.smoothScrollTo(0, bottom);
                }
            }
        }

        /**
         * Runs when the adapter's notifyFinished fires. It shows both hidden sections, records in
         * preferences that the impact screen was shown and makes the whole share section start
         * sharing on click. After 500 ms it scrolls down to the section, so the section's bottom
         * is read after the visibility change rather than at once.
         */
        public void reveal() {
            CalnorioImpactOverlayBinding binding = requireBinding();
            View disclaimerLayout;
            if (binding != null) {
                final DisclaimerBinding disclaimer = binding.disclaimer;
                if (disclaimer != null) {
                    disclaimerLayout = disclaimer.disclaimerConstraintLayout;
                } else {
                    disclaimerLayout = null;
                }
            } else {
                disclaimerLayout = null;
            }

            if (disclaimerLayout != null) {
                disclaimerLayout.setVisibility(0);
            }

            binding = requireBinding();
            View shareSection = null;
            if (binding != null) {
                final ShareContentBinding share = binding.share;
                if (share != null) {
                    shareSection = share.shareSection;
                }
            }

            if (shareSection != null) {
                shareSection.setVisibility(0);
            }

            ServiceLocator.getPreferences().setImpactShown(true);

            binding = requireBinding();
            if (binding != null) {
                final ShareContentBinding share = binding.share;
                if (share != null) {
                    final View shareButton = share.shareSection;
                    if (shareButton != null) {
                        final CalnorioImpactFragment fragment = CalnorioImpactFragment.this;
                        shareButton.setOnClickListener(view2 -> share(fragment, view2));
                    }
                }
            }

            binding = requireBinding();
            if (binding != null) {
                final View scroll = binding.scroll;
                if (scroll != null) {
                    final CalnorioImpactFragment fragment = CalnorioImpactFragment.this;
                    // Posted on the fragment's handler, so onCloseClicked or onDestroyView cancel
                    // the scroll if the screen closes within those 500 ms.
                    fragment.getHandler().postDelayed(() -> scrollToShareSection(fragment), 500L);
                }
            }
        }

        RevealAction() {
            // Arity 0 for Kotlin's Lambda base, matching an invoke that takes no arguments.
            super(0);
        }

        @Override
        public Unit invoke() {
            reveal();
            return Unit.INSTANCE;
        }
    }

    /**
     * Passes second before first, so higher scores sort first; Kotlin's compareValues treats null
     * as the smallest value, so a null score, if any, sorts last.
     */
    public static final class DescendingScoreComparator<T> implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            return ComparisonsKt.compareValues(((RcaEvent) second).getScore(), ((RcaEvent) first).getScore());
        }
    }

    /**
     * Gives the same descending order as DescendingScoreComparator; onDetection uses this one when
     * no trimming is needed.
     */
    public static final class DescendingScoreComparatorAlt<T> implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            return ComparisonsKt.compareValues(((RcaEvent) second).getScore(), ((RcaEvent) first).getScore());
        }
    }

    /**
     * Shows the events of the observed detection, sorted in descending order and limited
     * to the maximum number of visible events, and scrolls along while they are revealed.
     */
    final class EventsObserverAction extends Lambda<Unit> implements Function1<Detection, Unit> {
        /**
         * Runs 500 ms after the events are submitted. The first three indexes get no scroll. For
         * each later index it reads the bottom of the RecyclerView child at that index at this
         * moment and posts a scroll to it on the scroll view after index*7000+2000 ms; for
         * example, index 3 scrolls after 23000 ms and index 5 after 37000 ms. If no child exists
         * at that index yet, bottom is null and scrollToEvent goes to the top.
         */
        private static final void scheduleScrolls(
                List eventsList,
                CalnorioImpactFragment fragment
        ) {
            int size = eventsList.size();
            for (int index = 0; index < size; index++) {
                if (index > 2) {
                    final CalnorioImpactOverlayBinding binding = fragment.requireBinding();
                    ViewGroup recycler;
                    View child;
                    Integer bottom;
                    if (binding != null && (recycler = binding.recycler) != null
                            && (child = recycler.getChildAt(index)) != null) {
                        bottom = child.getBottom();
                    } else {
                        bottom = null;
                    }

                    final CalnorioImpactOverlayBinding binding_1 = fragment.requireBinding();
                    if (binding_1 != null) {
                        final NestedScrollView scroll = binding_1.scroll;
                        if (scroll != null) {
                            final CalnorioImpactOverlayBinding binding_2 = fragment.requireBinding();
                            if (binding_2 != null) {
                                final View scrollView = binding_2.scroll;
                                if (scrollView != null) {
                                    final Integer scrollBottom = bottom;
                                    scrollView.postDelayed(() -> scrollToEvent(scroll, scrollBottom), index * 7000L + 2000L);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * fling(0) stops any running fling so smoothScrollTo starts from rest; a null bottom
         * scrolls to y = 0.
         */
        private static final void scrollToEvent(NestedScrollView scroll, Integer bottom) {
            scroll.fling(0);
            scroll.smoothScrollTo(0, bottom != null ? bottom : 0);
        }

        /**
         * A null detection is ignored. With at least maxVisibleEvents events, the list is sorted
         * by descending score and cut to 6, so 8 events keep the top 6. With fewer, all of them
         * are kept in descending order. A new ArrayList is submitted each time, so AsyncListDiffer
         * sees a new instance.
         */
        public void onDetection(Detection detection) {
            if (detection != null) {
                final CalnorioImpactFragment fragment = CalnorioImpactFragment.this;
                List events;
                if (detection.getEvents().size() >= fragment.maxVisibleEvents) {
                    events = CollectionsKt.take(CollectionsKt.sortedWith(detection.getEvents(), new DescendingScoreComparator<>()), fragment.maxVisibleEvents);
                } else {
                    events = CollectionsKt.sortedWith(detection.getEvents(), new DescendingScoreComparatorAlt<>());
                }

                final CalnorioImpactAdapter currentAdapter = fragment.adapter;
                if (currentAdapter != null) {
                    currentAdapter.submitEvents(new ArrayList<>(events));
                }

                final List eventsList = events;
                fragment.getHandler().postDelayed(() -> scheduleScrolls(eventsList, fragment), 500L);
            }
        }

        EventsObserverAction() {
            // Arity 1, matching an invoke that takes the Detection.
            super(1);
        }

        @Override
        public Unit invoke(Detection detection) {
            onDetection(detection);
            return Unit.INSTANCE;
        }
    }
}
