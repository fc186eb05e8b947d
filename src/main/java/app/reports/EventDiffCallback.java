/*
 * Tells the list differ how activity events relate between two lists. An event with the same
 * title, status and icon counts as the same row, and the full equality, which also compares the
 * infected flag, decides whether that row's content changed.
 */
package app.reports;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

final class EventDiffCallback extends DiffUtil.ItemCallback<ActivityEvent> {
    EventDiffCallback() {
    }

    /**
     * Uses full equality, so a row whose infected flag flips is treated as changed and rebound in
     * place with new colours.
     */
    @Override
    public boolean areContentsTheSame(ActivityEvent oldItem, ActivityEvent newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    /**
     * Ignores the infected flag, so toggling it moves no row; only a different title, status or
     * icon counts as a different event.
     */
    @Override
    public boolean areItemsTheSame(ActivityEvent oldItem, ActivityEvent newItem) {
        return Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle()) && Intrinsics.areEqual(oldItem.getStatus(), newItem.getStatus()) && oldItem.getIcon() == newItem.getIcon();
    }
}
