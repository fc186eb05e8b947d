/*
 * Shows activity-log entries as rows in a RecyclerView. Lists come in through submitList and go to
 * an AsyncListDiffer, which compares them with the previous list using EventDiffCallback and tells
 * this adapter which rows changed. Every read of row data, including the item count, goes through
 * the differ's current list, so the adapter and the differ always agree on size and order.
 */
package app.reports;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

import java.util.LinkedList;

import app.ui.binding.EventViewerItemBinding;

public final class ActivityEventAdapter extends RecyclerView.Adapter<ActivityEventAdapter.EventViewHolder> {
    private final EventDiffCallback diffCallback = new EventDiffCallback();
    /**
     * Built with this adapter as its target, so the differ's change notifications land directly on
     * this adapter.
     */
    private final AsyncListDiffer<ActivityEvent> differ = new AsyncListDiffer<>(this, this.diffCallback);

    public final class EventViewHolder extends RecyclerView.ViewHolder {
        private final EventViewerItemBinding binding;

        public EventViewHolder(EventViewerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final EventViewerItemBinding getBinding() {
            return this.binding;
        }
    }

    /**
     * Inflates a fresh row binding without attaching it to the parent; RecyclerView attaches the
     * row itself.
     */
    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EventViewerItemBinding binding = EventViewerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EventViewHolder(binding);
    }

    /**
     * Fills a recycled row from the differ's current list and resets every view it touches, so
     * nothing left over from a previous event stays visible.
     */
    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        int iconTint;
        int titleColor;
        ActivityEvent activityEvent = this.differ.getCurrentList().get(position);
        // Infected events get a red icon and a red title; any other event gets a blue-grey icon
        // and a green title.
        if (activityEvent.isInfected()) {
            iconTint = R.color.pastel_red;
            titleColor = R.color.pastel_red;
        } else {
            iconTint = R.color.blue_grey;
            titleColor = R.color.pastel_green;
        }
        holder.getBinding().eventIcon.setImageResource(activityEvent.getIcon());
        ImageViewCompat.setImageTintList(holder.getBinding().eventIcon, ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), iconTint)));
        holder.getBinding().eventTitle.setText(activityEvent.getTitle());
        // The status is parsed as HTML in legacy mode, so markup in the status string shows as
        // styled text rather than as raw tags.
        holder.getBinding().eventStatus.setText(HtmlCompat.fromHtml(activityEvent.getStatus(), 0));
        holder.getBinding().eventTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), titleColor));
        // The last row has no divider
        boolean z = true;
        if (position == this.differ.getCurrentList().size() - 1) {
            z = false;
        }
        // Visibility 0 shows the divider and 8 hides it without keeping its space; for a list of 5
        // rows, only position 4 gets 8.
        int i = 0;
        if (!z) {
            i = 8;
        }
        holder.getBinding().eventDivider.setVisibility(i);
    }

    /**
     * The differ ignores a list that is the same instance as its current one, which is why the
     * fragment submits null before resubmitting.
     */
    public void submitList(LinkedList<ActivityEvent> lst) {
        this.differ.submitList(lst);
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }
}
