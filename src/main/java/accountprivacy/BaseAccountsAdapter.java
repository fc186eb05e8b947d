/*
 * Provides a RecyclerView adapter base in which subclasses supply the layout per view type, the
 * holder per binding and the item per position. onCreateViewHolder inflates the layout through
 * data binding, and onBindViewHolder hands getItem's result to the holder's bind.
 */
package accountprivacy;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAccountsAdapter extends RecyclerView.Adapter<BaseAccountsAdapter.BaseViewHolder> {
    public abstract BaseViewHolder createHolder(ViewDataBinding binding, int viewType);
    public abstract Object getItem(int position);
    public abstract int getLayoutId(int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because the RecyclerView adds the row view itself.
        return createHolder(
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        getLayoutId(viewType),
                        parent,
                        false
                ),
                viewType
        );
    }

    @Override
    public void onBindViewHolder(BaseAccountsAdapter.BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        protected final ViewDataBinding binding;

        public BaseViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The default bind writes the item to binding variable 1 and applies it at once, so a
         * recycled view shows the new data straight away.
         */
        public void bind(Object obj) {
            binding.setVariable(1, obj);
            binding.executePendingBindings();
        }
    }
}
