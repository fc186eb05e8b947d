package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bd.android.connect.login.LoginManager;
import com.lantavia.security.AppConfig;
import com.lantavia.security.IntentUtils;

import app.account.AccountFacade;
import app.account.AccountInfo;
import app.modules.CommandResult;
import app.ui.binding.AccountInfoBinding;
import app.ui2.ActivationDialog;
import kotlin.Unit;

/**
 * The ACCOUNT_INFO screen: shows activity_account_info through its binding, with the stored
 * account's name and e-mail (none while nobody is signed in) and this device's name. Its rows add
 * an activation code, open the subscription on the account site, uninstall the app and sign out.
 */
public class AccountInfoFragment extends Fragment {
    public static final String screenName = "ACCOUNT_INFO";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AccountInfoBinding binding = AccountInfoBinding.inflate(inflater, container, false);
        binding.accountInfoDeviceName.setText(Build.MANUFACTURER + " " + Build.MODEL);
        showAccount(binding.accountInfoName, binding.accountInfoEmail, "");
        binding.addActivationCode.setOnClickListener(v ->
                ActivationDialog.newInstance("account_info").show(getChildFragmentManager(), "activate_license"));
        binding.manageSubscription.setOnClickListener(v -> {
            // the subscription is managed on the account site, as the activation form's link does
            Intent site = IntentUtils.createViewIntent(v.getContext(), AppConfig.getCentralUrlEncoded());
            if (site != null) {
                startActivity(site);
            }
        });
        binding.uninstallTitle.setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + v.getContext().getPackageName()))));
        // the sign-in SDK signs out and posts LogoutEvent, which the app's onLogout handlers take
        binding.logoutBtn.setOnClickListener(v -> LoginManager.getInstance().logout());
        return binding.getRoot();
    }

    /**
     * Shows the stored account's name and e-mail in the two views; while nobody is signed in the
     * name view shows nobody and the e-mail view nothing.
     */
    public static void showAccount(TextView name, TextView email, CharSequence nobody) {
        name.setText(nobody);
        email.setText(null);
        new AccountFacade().getAccountInfo(result -> {
            if (result instanceof CommandResult.CommandResultValue) {
                AccountInfo info = (AccountInfo) ((CommandResult.CommandResultValue<?, ?>) result).getValue();
                name.setText(info.getName());
                email.setText(info.getEmail());
            }
            return Unit.INSTANCE;
        });
    }
}
