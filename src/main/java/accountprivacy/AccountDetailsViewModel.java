package accountprivacy;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.cards.StringResolver;
import kotlin.Unit;

/**
 * Details dialog of a validated account: its leak status and the button to remove it. load, run
 * after the removal is confirmed, removes the account.
 */
public class AccountDetailsViewModel extends EmailViewModel {

    AccountDetailsViewModel(StringResolver stringProvider, BreachAccount account) {
        super(stringProvider, account.getEmail());
        int leaks = account.countUnresolvedLeaks();
        title = account.getEmail();
        if (leaks == 0) {
            statusText = stringProvider.getStringOrEmpty(R.string.no_leaks_found);
            description = stringProvider.getStringOrEmpty(R.string.ap_account_no_leaks_description);
        } else if (leaks == 1) {
            statusText = stringProvider.getStringOrEmpty(R.string.one_leak);
        } else {
            statusText = stringProvider.formatArgs(R.string.x_leaks, leaks);
        }
        content = stringProvider.getStringOrEmpty(R.string.delete_account);
        buttonText = stringProvider.getStringOrEmpty(R.string.ap_delete_account_button);
    }

    @Override
    public void load() {
        // Progress shows until either callback runs; both hide it again.
        progressVisibility.set(View.VISIBLE);
        BreachAccountManager.instance.removeAccount(email, accounts -> {
            onAccountsLoaded(accounts);
            return Unit.INSTANCE;
        }, error -> {
            onError(error);
            return Unit.INSTANCE;
        });
    }

    /**
     * The details of a validated account hold nothing to resolve.
     */
    @Override
    public boolean isResolvable() {
        return false;
    }

    /**
     * Always builds an AccountDetailsViewModel for the given account.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final BreachAccount account;
        private final StringResolver stringProvider;

        Factory(StringResolver stringProvider, BreachAccount account) {
            this.account = account;
            this.stringProvider = stringProvider;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new AccountDetailsViewModel(stringProvider, account);
        }
    }
}
