/*
 * Base fragment for onboarding cards: it inflates a shared stub layout, then places the card
 * content into the stub's container. The subclass's view model chooses that content and is
 * data-bound to it.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.ssd.android.vipre.R;

public abstract class BaseCardFragment extends Fragment {
    protected CardBindingViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.stub_card_fragment, container, false);
        inflateCardContent(inflater, inflated);
        return inflated;
    }

    protected void inflateCardContent(LayoutInflater inflater, View inflated) {
        // viewModel must be set before onCreateView runs, or this call fails with a
        // NullPointerException.
        int layoutId = viewModel.getLayoutId();
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
        binding.setVariable(9, viewModel);
        FrameLayout container = inflated.findViewById(R.id.container);
        // Cleared first so the container holds only this card's content.
        container.removeAllViews();
        container.addView(binding.getRoot());
    }
}
