/*
 * Reveals a list of RcaEvent rows one at a time on a timer and reports when the last one has
 * played. The fragment hands events in through submitEvents, and the AsyncListDiffer diffs them
 * and drives binding. Each onBindViewHolder posts a delayed displayEvent on the main-thread
 * handler. displayEvent fills the row and posts playEventAnimation, which for the last position
 * posts notifyFinished, and that calls the onFinished callback given to the constructor. All three
 * stages share that one handler, so clearPendingCallbacks cancels every stage still waiting.
 */
package app.calnorio;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

import app.threats.RcaEvent;

import databinding.AveragedImpactEventBinding;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CalnorioImpactAdapter
        extends RecyclerView.Adapter<CalnorioImpactAdapter.EventViewHolder> {

    public static final Companion Companion = new Companion(null);
    private final Context context;
    /**
     * Bound to the main looper, so every delayed reveal, animation start and finish callback runs
     * on the UI thread.
     */
    private final Handler handler;
    private final EventDiffCallback diffCallback;
    /**
     * Holds the current event list; getItemCount, onBindViewHolder and the last-position test in
     * playEventAnimation all read differ.getCurrentList() rather than a list kept by the adapter.
     */
    private final AsyncListDiffer<RcaEvent> differ;
    /**
     * Invoked by notifyFinished after the last row's animation has had its 7000 ms run; the
     * fragment passes a RevealAction here.
     */
    private final Function0<Unit> onFinished;

    public CalnorioImpactAdapter(Context context, Function0<Unit> listener) {
        super();
        this.context = context;
        this.onFinished = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.diffCallback = new EventDiffCallback();
        this.differ = new AsyncListDiffer<>(this, diffCallback);
    }

    /**
     * Runs when a row's reveal delay expires. It makes the highlight visible (visibility 0 is
     * VISIBLE) and animates it, sets title and description, and loads the night or day Lottie
     * file, then waits 1000 ms before playEventAnimation starts it. The holder is the one captured
     * at bind time, so the views touched are whichever row that holder shows when the task fires.
     */
    private static final void displayEvent(
            CalnorioImpactAdapter adapter,
            CalnorioImpactAdapter.EventViewHolder holder,
            RcaEvent event,
            int pos
    ) {
        Animation iconAnimation = AnimationUtils.loadAnimation(adapter.context, R.anim.calnorio_impact_event_animation);

        final AveragedImpactEventBinding binding = holder.getBinding();
        final View highlight;
        if (binding != null) {
            highlight = binding.eventHighlight;
        } else {
            highlight = null;
        }

        if (highlight != null) {
            highlight.setVisibility(0);
        }

        final AveragedImpactEventBinding binding_1 = holder.getBinding();
        if (binding_1 != null) {
            final View animatedHighlight = binding_1.eventHighlight;
            if (animatedHighlight != null) {
                animatedHighlight.startAnimation(iconAnimation);
            }
        }

        final AveragedImpactEventBinding binding_2 = holder.getBinding();
        final TextView title;
        if (binding_2 != null) {
            title = binding_2.eventTitle;
        } else {
            title = null;
        }

        if (title != null) {
            title.setText(event.getTitle());
        }

        final AveragedImpactEventBinding binding_3 = holder.getBinding();
        TextView description;
        if (binding_3 != null) {
            description = binding_3.eventDescription;
        } else {
            description = null;
        }

        if (description != null) {
            description.setText(event.getDescription());
        }

        final Configuration configuration = adapter.context.getResources().getConfiguration();
        String darkMode = "_dm";
        // Masking uiMode with 48 keeps only the night-mode bits. For animation group 2 the file is
        // calnorio_impact_animation_group_2_dm.json in night mode and
        // calnorio_impact_animation_group_2.json otherwise.
        String lottieFilename = (configuration.uiMode & 48) == Configuration.UI_MODE_NIGHT_YES
                ? "calnorio_impact_animation_group_" + event.getAnimationGroup() + darkMode + ".json"
                : "calnorio_impact_animation_group_" + event.getAnimationGroup() + ".json";

        final AveragedImpactEventBinding binding_4 = holder.getBinding();
        if (binding_4 != null) {
            final LottieAnimationView animationView = binding_4.eventAnimation;
            if (animationView != null) {
                animationView.setAnimation(lottieFilename);
                // A repeat count of 0 makes the Lottie animation play once with no repeats.
                animationView.setRepeatCount(0);
            }
        }

        adapter.handler.postDelayed(
                () -> playEventAnimation(holder, pos, adapter),
                1000L
        );
    }

    /**
     * Starts the row's Lottie animation and, only for the last index of the current list,
     * schedules notifyFinished 7000 ms later; with three events that is position 2, whose
     * animation starts 1000 ms after its reveal.
     */
    private static final void playEventAnimation(
            CalnorioImpactAdapter.EventViewHolder holder,
            int pos,
            CalnorioImpactAdapter adapter
    ) {
        final AveragedImpactEventBinding binding = holder.getBinding();
        if (binding != null) {
            final LottieAnimationView animationView = binding.eventAnimation;
            if (animationView != null) {
                animationView.playAnimation();
            }
        }

        // after the last event has been shown, the listener is notified
        if (pos == adapter.differ.getCurrentList().size() - 1) {
            adapter.handler.postDelayed(
                    () -> notifyFinished(holder, adapter),
                    7000L
            );
        }
    }

    /**
     * Calls onFinished only while the holder still has a binding; the holder is the one captured
     * when the last row was bound.
     */
    private static final void notifyFinished(
            CalnorioImpactAdapter.EventViewHolder holder,
            CalnorioImpactAdapter adapter
    ) {
        final AveragedImpactEventBinding binding = holder.getBinding();
        if (binding != null) {
            adapter.onFinished.invoke();
        }
    }

    /**
     * Unwraps the binding's root for the EventViewHolder super call, which must come before any
     * other statement; a null binding makes Intrinsics.checkNotNull throw instead of passing null
     * to RecyclerView.ViewHolder.
     */
    private static ConstraintLayout rootOf(AveragedImpactEventBinding binding) {
        ConstraintLayout root;
        if (binding != null) {
            root = binding.getRoot();
        } else {
            root = null;
        }

        Intrinsics.checkNotNull(root);
        return root;
    }

    @Override
    public CalnorioImpactAdapter.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView adds the row view to the list itself.
        final AveragedImpactEventBinding binding = AveragedImpactEventBinding.inflate(layoutInflater, parent, false);

        final CalnorioImpactAdapter.EventViewHolder viewHolder = new CalnorioImpactAdapter.EventViewHolder(binding);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CalnorioImpactAdapter.EventViewHolder holder, int position) {
        final RcaEvent event = this.differ.getCurrentList().get(position);

        // events are revealed one after another
        final Runnable showEvent = () -> displayEvent(this, holder, event, position);
        // Delays count from bind time: position 0 appears after 2000 ms, position 1 after
        // 1*7000+3000 = 10000 ms, position 2 after 17000 ms, so rows after the first appear 7000
        // ms apart. Each call to onBindViewHolder posts its own reveal task.
        if (position == 0) {
            this.handler.postDelayed(showEvent, 2000L);
        } else {
            this.handler.postDelayed(showEvent, (long) position * 7000L + 3000L);
        }
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    /**
     * AsyncListDiffer ignores a resubmission of the same list instance, and the fragment passes a
     * fresh ArrayList each time; the diff is computed off the main thread and the adapter is
     * notified when it completes.
     */
    public final void submitEvents(ArrayList<RcaEvent> events) {
        this.differ.submitList(events);
    }

    /**
     * Removes every displayEvent, playEventAnimation and notifyFinished task still waiting on the
     * handler; the fragment calls this from onDestroyView.
     */
    public final void clearPendingCallbacks() {
        this.handler.removeCallbacksAndMessages(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Rows are matched by getId, and a matched row is rebound only when the two RcaEvent objects
     * differ by equals; Intrinsics.areEqual also accepts null on either side.
     */
    public static final class EventDiffCallback extends DiffUtil.ItemCallback<RcaEvent> {
        EventDiffCallback() {
        }

        @Override
        public boolean areContentsTheSame(RcaEvent oldItem, RcaEvent newItem) {
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(RcaEvent oldItem, RcaEvent newItem) {
            return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
        }
    }

    /**
     * Keeps the row binding so the static helpers can reach its views through getBinding.
     */
    public final class EventViewHolder extends RecyclerView.ViewHolder {
        private final AveragedImpactEventBinding binding;

        public EventViewHolder(AveragedImpactEventBinding binding) {
            super(rootOf(binding));
            this.binding = binding;
        }

        public final AveragedImpactEventBinding getBinding() {
            return this.binding;
        }
    }
}
