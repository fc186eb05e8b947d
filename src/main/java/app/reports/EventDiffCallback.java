package app.reports;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Comparison rules for the adapter's AsyncListDiffer.
 */
final class EventDiffCallback extends DiffUtil.ItemCallback<ActivityEvent> {
    EventDiffCallback() {
    }

    @Override
    public boolean a(ActivityEvent oldItem, ActivityEvent newItem) {
        return qn.m_2.a(oldItem, newItem);
    }

    @Override
    public boolean b(ActivityEvent oldItem, ActivityEvent newItem) {
        // Compares title, status and icon only; the infected flag is left out.
        return qn.m_2.a(oldItem.getTitle(), newItem.getTitle()) && qn.m_2.a(oldItem.getStatus(), newItem.getStatus()) && oldItem.getIcon() == newItem.getIcon();
    }
}
