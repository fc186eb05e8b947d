package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.account.AccountFacade;
import app.account.AccountInfo;
import app.modules.CommandResult;
import app.ui.binding.AccountInfoBinding;
import kotlin.Unit;

/**
 * The ACCOUNT_INFO screen: shows activity_account_info through its binding, with the stored
 * account's name and e-mail (none while nobody is signed in) and this device's name.
 */
public class AccountInfoFragment extends Fragment {
    public static final String screenName = "ACCOUNT_INFO";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AccountInfoBinding binding = AccountInfoBinding.inflate(inflater, container, false);
        binding.accountInfoDeviceName.setText(Build.MANUFACTURER + " " + Build.MODEL);
        new AccountFacade().getAccountInfo(result -> {
            if (result instanceof CommandResult.CommandResultValue && getView() != null) {
                AccountInfo info = (AccountInfo) ((CommandResult.CommandResultValue<?, ?>) result).getValue();
                binding.accountInfoName.setText(info.getName());
                binding.accountInfoEmail.setText(info.getEmail());
            }
            return Unit.INSTANCE;
        });
        return binding.getRoot();
    }
}
