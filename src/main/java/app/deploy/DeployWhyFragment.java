/*
 * Explains why deployment matters and offers a learn-more button that opens the share screen and a
 * close button that goes back. The view binding exists only between onCreateView and
 * onDestroyView, and the buttons are wired in onActivityCreated, after the view exists.
 */
package app.deploy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.DeployWhyBinding;
import app.ui2.BaseToolbarFragment;

import com.lantavia.security.material.ScreensRepository;

import java.util.Objects;

public final class DeployWhyFragment extends BaseToolbarFragment {
    private DeployWhyBinding binding;

    public DeployWhyFragment() {
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the label's text transformation, so it shows as written.
        getBinding().deployWhyButton.setTransformationMethod(null);
        getBinding().deployWhyButton.setOnClickListener(DeployWhyFragment::onLearnMoreClicked);
        getBinding().deployWhyCloseBtn.setOnClickListener(this::onBackClicked);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DeployWhyBinding.inflate(inflater, container, false);
        getBinding().setLifecycleOwner(getViewLifecycleOwner());

        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropped so the fragment holds no view after the view is destroyed.
        binding = null;
    }

    private final DeployWhyBinding getBinding() {
        DeployWhyBinding b = binding;
        Objects.requireNonNull(b);

        return b;
    }

    @Override
    public String getScreenTitle() {
        return "DEPLOY_WHY";
    }

    private static final void onLearnMoreClicked(View v) {
        Bundle arg = new Bundle();
        // The share screen reports the why source in its analytics, and because it is not
        // trial-started, that screen stays at its confirmation target.
        arg.putString("source", "why");

        ScreensRepository screensRepository = ScreensRepository.Companion.getInstance();
        screensRepository.navigateTo("DEPLOY_SHARE_SCREEN", arg);
    }

    private final void onBackClicked(View v) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null)
            fragmentActivity.onBackPressed();
    }
}
