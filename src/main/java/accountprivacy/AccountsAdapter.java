/*
 * Shows a header row followed by one row per account item in a RecyclerView. bindItems swaps in a
 * new item list, which setItems turns into row descriptors: a header with no data position, then
 * one account row per index. A full refresh follows. The base class uses getItemViewType and
 * getLayoutId to inflate each row and getItem to feed its holder. The holder's bind writes the
 * item and the view model into the data binding.
 */
package accountprivacy;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;

public class AccountsAdapter extends BaseAccountsAdapter {

    /**
     * Held by reference as passed to bindItems; the rows index into it.
     */
    private List<AccountLeakItem> items;
    private final AccountPrivacyViewModel viewModel;
    private List<AdapterRow> rows;

    AccountsAdapter(AccountPrivacyViewModel viewModel) {
        this.viewModel = viewModel;
        this.rows = new ArrayList<>();
    }

    /**
     * Example: 2 items give rows [header -1, account 0, account 1], so getItemCount returns 3.
     */
    private void setItems(List<AccountLeakItem> itmsList) {
        List<AdapterRow> newRows = new ArrayList<>();
        items = itmsList;
        int count = itmsList.size();

        newRows.add(new AdapterRow(ITEM_HEADER, -1));
        for (int i = 0; i < count; i++) {
            newRows.add(new AdapterRow(ITEM_ACCOUNT, i));
        }

        rows.clear();
        rows.addAll(newRows);
    }

    /**
     * A null adapter throws, and an adapter of another type fails the cast; each call redraws the
     * whole list.
     */
    public static void bindItems(RecyclerView recyclerView, List<AccountLeakItem> items) {
        AccountsAdapter adapter = (AccountsAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            throw new IllegalArgumentException("RecyclerView.Adapter is not AccountsAdapter");
        }
    }

    @Override
    public BaseAccountsAdapter.BaseViewHolder createHolder(ViewDataBinding binding, int viewType) {
        if (ITEM_ACCOUNT == viewType) {
            return new AccountHolder(binding);
        } else {
            return new HeaderHolder(binding);
        }
    }

    private static final int ITEM_HEADER = 1;
    private static final int ITEM_ACCOUNT = 2;

    @Override
    public int getLayoutId(int viewType) {
        if (ITEM_ACCOUNT == viewType) {
            return R.layout.item_account_list;
        } else {
            return R.layout.ap_account_list_header;
        }
    }

    @Override
    public Object getItem(int position) {
        // Header rows, and any row while items is empty, yield null; position 2 in the example
        // above maps to items.get(1).
        AdapterRow row = rows.get(position);
        int dataPos = row.getDataPos();
        return (-1 == dataPos || items.isEmpty()) ? null : items.get(dataPos);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    private class AdapterRow {
        private int type;
        private int dataPos;

        public int getDataPos() {
            return dataPos;
        }

        public int getType() {
            return type;
        }

        AdapterRow(int type, int dataPos) {
            this.type = type;
            this.dataPos = dataPos;
        }
    }

    private class AccountHolder extends BaseViewHolder {

        AccountHolder(ViewDataBinding binding) {
            super(binding);
        }

        @Override
        public void bind(Object obj) {
            // Account rows bind both the item and the view model under their binding variable ids;
            // executing pending bindings applies them before the row is shown.
            binding.setVariable(5, obj);
            binding.setVariable(3, viewModel);
            binding.executePendingBindings();
        }
    }

    private class HeaderHolder extends BaseViewHolder {

        HeaderHolder(ViewDataBinding binding) {
            super(binding);
        }

        @Override
        public void bind(Object obj) {
            // The header ignores its item and binds only the view model.
            binding.setVariable(9, viewModel);
            binding.executePendingBindings();
        }
    }
}
