/*
 * Base fragment that inflates a shared data-bound screen layout, binds a subclass-supplied view
 * model into it, and fills its avatar container with a second layout chosen by that view model.
 * onCreate creates the view model before onCreateView uses it. observeLiveData hooks a caller's
 * observer to the view model's navigation events.
 */
package accessibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.cards.StringResolver;
import app.cards.StringResolverImpl;
import livedata.EventObserver;
import app.ui2.BaseToolbarFragment;
import app.obdetix.ConsumableEvent;

import com.ssd.android.vipre.R;

public abstract class BaseScreenFragment extends BaseToolbarFragment {

    private BaseViewModel viewModel;

    protected StringResolver subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new StringResolverImpl();
        // Must run before onCreateView, which binds this instance into both layouts.
        viewModel = createViewModel();
    }

    protected abstract BaseViewModel createViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // 9 is the data-binding variable id the view model is bound to
        binding.setVariable(9, viewModel);

        View view = binding.getRoot();
        // The layout from getLayoutId must contain avatarContainer; otherwise vg is null and
        // removeAllViews throws.
        ViewGroup vg = view.findViewById(R.id.avatarContainer);

        // Clearing drops any children the layout declares, so the container holds only the avatar
        // layout.
        vg.removeAllViews();
        ViewDataBinding avatarBinding = DataBindingUtil.inflate(inflater, viewModel.getLayoutId(), vg, false);

        avatarBinding.setVariable(9, viewModel);

        vg.addView(avatarBinding.getRoot());

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_screen_fragment;
    }

    protected void observeLiveData(EventObserver<ConsumableEvent<Integer>> observer) {
        LiveData<ConsumableEvent<Integer>> liveData = viewModel.getNavigationEvents();
        // BaseViewModel never assigns navigationEvents, so a screen whose model leaves it null
        // skips observing; the fragment is the lifecycle owner.
        if (liveData != null) {
            liveData.observe(this, observer);
        }
    }
}
