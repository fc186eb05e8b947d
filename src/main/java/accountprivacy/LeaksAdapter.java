/*
 * Feeds a RecyclerView with a fixed header row followed by one account's leaks, which are sorted
 * before going to an AsyncListDiffer. Position 0 is the header and position n maps to list index
 * n-1, a shift that getItem, getItemViewType, getLayoutId and getItemCount all share. Each leak
 * row binds both the owning AccountLeaksViewModel and its leak so row actions reach the view
 * model.
 */
package accountprivacy;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AsyncListDiffer;

import account.privacy.LeakRecord;

import com.ssd.android.vipre.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class LeaksAdapter extends BaseAccountsAdapter {

  private final AsyncListDiffer<LeakRecord> differ;
  private final AccountLeaksViewModel viewModel;
  private final LeakDiffCallback diffCallback;
  /**
   * Position 0 doubles as the header's view type; leak rows use type 1.
   */
  private final int headerPosition = 0;
  private final int itemType = 1;

  public LeaksAdapter(AccountLeaksViewModel viewModel) {
    this.viewModel = viewModel;
    this.diffCallback = new LeakDiffCallback();
    this.differ = new AsyncListDiffer<>(this, this.diffCallback);
  }

  public void submitLeaks(List<LeakRecord> leaks) {

    // Submitting null first empties the differ, so the new list is inserted and bound afresh
    // instead of diffed against the old one.
    this.differ.submitList(null);
    List<LeakRecord> sortedLeaks = null;
    // Successive stable sorts: solved state first, then newest first, then by name.
    if (leaks != null) {
      // E.g. A(solved 0, time 5), B(solved 1, time 9), C(solved 0, time 5) end as A, C, B: solved
      // 0 before 1, and equal timestamps keep name order.
      List<LeakRecord> byName = CollectionsKt.sortedWith(leaks, new LeakNameComparator());
      if (byName != null) {
        List<LeakRecord> byTimestamp = CollectionsKt.sortedWith(byName, new LeakTimestampDescComparator());
        if (byTimestamp != null) {
          sortedLeaks = CollectionsKt.sortedWith(byTimestamp, new LeakSolvedComparator());
        }
      }
    }

    // A null input submits null, leaving only the header.
    this.differ.submitList(sortedLeaks);
  }

  @Override
  public int getItemViewType(int position) {
    return position == this.headerPosition ? this.headerPosition : this.itemType;
  }

  @Override
  public BaseViewHolder createHolder(ViewDataBinding binding, int viewType) {
    return new LeakViewHolder(binding);
  }

  @Override
  public Object getItem(int position) {
    // The header has no data item, so it gets null.
    return position == this.headerPosition ? null : this.differ.getCurrentList().get(position - 1);
  }

  @Override
  public int getLayoutId(int position) {
    return position == this.headerPosition ? R.layout.header_leaks_list : R.layout.item_leaks_list;
  }

  @Override
  public int getItemCount() {
    // Plus one for the header, so an empty list still yields one row.
    return this.differ.getCurrentList().size() + 1;
  }

  public final class LeakViewHolder extends BaseViewHolder {
    @Override
    public void bind(Object o) {
      // The header's null item leaves its binding untouched.
      if (o != null) {
        ViewDataBinding currentBinding = this.binding;
        if (currentBinding != null) {
          currentBinding.setVariable(10, viewModel);
        }

        currentBinding = this.binding;
        if (currentBinding != null) {
          currentBinding.setVariable(6, o);
        }
      }

    }

    public LeakViewHolder(ViewDataBinding binding) {
      super(binding);
    }
  }
}
