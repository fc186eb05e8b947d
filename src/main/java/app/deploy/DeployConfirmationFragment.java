package app.deploy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.DeployConfirmationBinding;
import app.ui2.StatusBarFragment;

import cards.upsell.bdapps.AppListItem;

import com.lantavia.security.AppConfig;
import com.lantavia.security.share.ShareHelper;

/**
 * Shown once a share option is picked: the link that was shared. Close and "Got it" go back;
 * "Open Central" opens the account app, or its store page while it is not installed.
 */
public final class DeployConfirmationFragment extends StatusBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeployConfirmationBinding binding = DeployConfirmationBinding.inflate(inflater, container, false);
        AppLockEvent.Item shared = AppLockEvent.instance.getEvents().getValue();
        binding.shareLink.setText(ShareHelper.installLink(inflater.getContext(), shared == null ? "" : shared.getLink()));
        binding.deployCloseBtn.setOnClickListener(v -> requireActivity().onBackPressed());
        binding.deployGotit.setOnClickListener(v -> requireActivity().onBackPressed());
        binding.deployOpenCentral.setOnClickListener(v ->
                AppListItem.openApp(requireContext(), AppConfig.CENTRAL_APP_PACKAGE_NAME, "deploy_confirmation"));
        return binding.getRoot();
    }

    @Override
    public String getScreenTitle() {
        return "DEPLOY_CONFIRMATION";
    }
}
