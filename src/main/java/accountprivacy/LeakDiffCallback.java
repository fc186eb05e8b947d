/*
 * Tells the AsyncListDiffer in LeaksAdapter which leak rows match between lists and which need
 * rebinding.
 */
package accountprivacy;

import androidx.recyclerview.widget.DiffUtil;

import account.privacy.LeakRecord;

import kotlin.jvm.internal.Intrinsics;

public final class LeakDiffCallback extends DiffUtil.ItemCallback<LeakRecord> {

  /**
   * Two leaks count as the same row only when the objects themselves are equal.
   */
  @Override
  public boolean areItemsTheSame(LeakRecord oldItem, LeakRecord newItem) {
    return Intrinsics.areEqual(oldItem, newItem);
  }

  @Override
  public boolean areContentsTheSame(LeakRecord oldItem, LeakRecord newItem) {

    // Rows whose email, name, timestamp and solved value all match are not rebound.
    return Intrinsics.areEqual(oldItem.getEmail(), newItem.getEmail()) &&
      Intrinsics.areEqual(oldItem.getName(), newItem.getName()) &&
      Intrinsics.areEqual(oldItem.getTimestamp(), newItem.getTimestamp()) &&
      Intrinsics.areEqual(oldItem.getSolved(), newItem.getSolved());
  }

  LeakDiffCallback() {
  }
}
