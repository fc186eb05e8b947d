/*
 * View model for one account's details in the no-leaks case. The constructor fills the inherited
 * text fields from string resources and hides the content for product accounts. load() asks
 * BreachAccountManager to remove the account by the inherited email, sending success to
 * onAccountsLoaded and failure to onError. The nested factory lets ViewModelProvider build it from
 * the resolver and account it was given.
 */
package accountprivacy;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import com.ssd.android.vipre.R;
import app.obdetix.ConsumableEvent;
import kotlin.Unit;
import app.cards.StringResolver;

public class AccountLeaksViewModel2 extends EmailViewModel {

    private BreachAccount account;

    private AccountLeaksViewModel2(StringResolver stringProvider, BreachAccount item) {
        super(stringProvider, item.getEmail());
        account = item;
        resolvedText = stringProvider.getStringOrEmpty(R.string.ap_account_no_leaks_description);
        statusTitle = stringProvider.getStringOrEmpty(R.string.ok);
        headerText = stringProvider.getStringOrEmpty(R.string.no_leaks_found);
        title = stringProvider.getStringOrEmpty(R.string.overflow_account_info);
        buttonText = stringProvider.getStringOrEmpty(R.string.ap_delete_account_button);

        // getProductAccount is unboxed here, so it must be non-null; a true value hides the
        // content.
        contentVisibility.set(item.getProductAccount().booleanValue() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isResolvable() {
        return true;
    }

    @Override
    public void onSecondaryClick() {
        // Posts a question event with id 0 for the observing screen instead of acting directly.
        showQuestionEvent.setValue(new ConsumableEvent<>(0));
    }

    @Override
    public void load() {
        // Progress is shown before the removal call; each callback returns Unit.INSTANCE because
        // both are Kotlin function types.
        progressVisibility.set(View.VISIBLE);
        BreachAccountManager.instance.removeAccount(email,
                breachAccounts -> {
                    onAccountsLoaded(breachAccounts);
                    return Unit.INSTANCE;
                },
                ePaaSResponseError -> {
                    onError(ePaaSResponseError);
                    return Unit.INSTANCE;
                });
    }

    public static class AccountLeaksViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private BreachAccount item;
        private StringResolver stringProvider;

        public AccountLeaksViewModelFactory(StringResolver stringProvider, BreachAccount item) {
            this.item = item;
            this.stringProvider = stringProvider;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Builds this view model whatever class is requested; the cast to T is unchecked.
            return (T) new AccountLeaksViewModel2(stringProvider, item);
        }

    }
}
