/*
 * Shows the card offering protection on another device. onCreateView inflates the binding and gets
 * a DeployShareViewModel scoped to this fragment. It fills the description and dismiss label from
 * the view model's resource ids and builds an underlined link followed by an arrow icon. Each of
 * the three buttons logs an analytics event under protect_another_device, then opens the why
 * screen, cancels through the view model, or opens the share screen. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.CardDeployBinding;
import app.deploy.DeployShareViewModel;

import com.lantavia.security.material.AnalyticsScreen;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;
import com.squareup.phrase.Phrase;

import kotlin.jvm.internal.Intrinsics;

public final class DeployCardFragment extends CardFragment implements AnalyticsScreen {

    private CardDeployBinding binding;
    public DeployShareViewModel viewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        binding = CardDeployBinding.inflate(inflater, container, false);

        // The view model must be set before the text below, which reads its resource ids from it.
        setViewModel(new ViewModelProvider(this).get(DeployShareViewModel.class));

        // Phrase fills the company_name placeholder of the view model's title string.
        getBinding().cardDeployDesc.setText(
                Phrase.from(getString(getViewModel().getTitleResId()))
                        .put("company_name", getString(R.string.company_name))
                        .format().toString());

        getBinding().negativeBtn.setText(
                getString(getViewModel().getButtonLabelResId()));

        // The trailing " @" supplies a placeholder character for the arrow image. For a
        // 10-character label the text has 12 characters: the image covers index 11, the underline
        // covers indices 0 to 9, and the space stays plain.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                getString(R.string.card_deploy_extra_link) + " @");

        Context context = getContext();
        // Throws if the fragment has no context at this point.
        Intrinsics.checkNotNull(context);
        Drawable linkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_link_arrow);
        if (linkDrawable != null) {
            // Bounds must be set because ImageSpan draws the drawable within its bounds; without
            // an icon, the "@" stays as plain text.
            linkDrawable.setBounds(0, 0, linkDrawable.getIntrinsicWidth(), linkDrawable.getIntrinsicHeight());
            spannableStringBuilder.setSpan(new ImageSpan(linkDrawable, 1), spannableStringBuilder.length() - 1,
                    spannableStringBuilder.length(), 17);
        }

        spannableStringBuilder.setSpan(new UnderlineSpan(), 0, spannableStringBuilder.length() - 2, 17);

        getBinding().cardDeployLink.setText(spannableStringBuilder);
        getBinding().cardDeployLink.setOnClickListener(view -> onWhyClick(view));

        getBinding().negativeBtn.setOnClickListener(view -> onDismissClick(DeployCardFragment.this, view));

        getBinding().positiveBtn.setOnClickListener(view -> onInstallClick(view));

        return getBinding().getRoot();
    }

    private static final void onWhyClick(View view) {
        com.lantavia.security.ec.Analytics.getInstance().trackEvent(
                "protect_another_device", "dashboard", "why");
        ScreensRepository screensRepository = ScreensRepository.Companion.getInstance();
        Bundle arguments = new Bundle();
        screensRepository.navigateTo("DEPLOY_WHY", arguments);
    }

    /**
     * The dismiss label sent to analytics depends on whether the view model reports protection
     * enabled; the view model then handles the cancel.
     */
    private static final void onDismissClick(DeployCardFragment this$0, View view) {
        String event;
        if (this$0.getViewModel().isProtectionEnabled()) {
            event = "dismiss_after_install ";
        } else {
            event = "dismiss";
        }

        com.lantavia.security.ec.Analytics.getInstance().trackEvent(
                "protect_another_device", "dashboard", event);

        this$0.getViewModel().onDeployCancelled();
    }

    private static final void onInstallClick(View it) {
        com.lantavia.security.ec.Analytics.getInstance().trackEvent(
                "protect_another_device", "dashboard", "install");

        ScreensRepository screensRepository = ScreensRepository.Companion.getInstance();
        Bundle arguments = new Bundle();
        screensRepository.navigateTo("DEPLOY_SHARE_SCREEN", arguments);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets its views be released; getBinding throws after this until the
        // next onCreateView.
        binding = null;
    }

    public final void setViewModel(DeployShareViewModel deployShareViewModel) {
        this.viewModel = deployShareViewModel;
    }

    /**
     * Returns the binding, throwing when called outside the view's lifetime.
     */
    private CardDeployBinding getBinding() {
        CardDeployBinding cardDeployBinding = binding;
        Intrinsics.checkNotNull(cardDeployBinding);
        return cardDeployBinding;
    }

    @Override
    public String getScreenName() {
        // Same name as the analytics category used by the click handlers.
        return "protect_another_device";
    }

    public final DeployShareViewModel getViewModel() {
        return viewModel;
    }
}
