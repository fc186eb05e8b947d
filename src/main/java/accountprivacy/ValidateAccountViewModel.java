/*
 * Backs a dialog for an unvalidated account. The constructor fills the inherited texts and shows
 * the description content only for non-product accounts. load asks BreachAccountManager to remove
 * the account by its email. The success or error callback then hides the progress indicator and
 * either posts action 6 or shows a formatted error.
 */
package accountprivacy;

import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.breach.BreachErrorFormatter;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;

import kotlin.Unit;

import java.util.Collection;

public class ValidateAccountViewModel extends EmailViewModel {

    /**
     * Used in place of the inherited progress value, since getProgressVisibility returns this one;
     * it starts as GONE.
     */
    protected ObservableInt progressVisibility2;

    private final BreachAccount account;

    ValidateAccountViewModel(final StringResolver stringProvider, BreachAccount account) {
        super(stringProvider, account.getEmail());
        this.progressVisibility2 = new ObservableInt(View.GONE);
        this.account = account;

        content = stringProvider.getStringOrEmpty(R.string.ap_dialog_validate_acc_description_content);
        statusText = stringProvider.getStringOrEmpty(R.string.validate);
        description = stringProvider.getStringOrEmpty(R.string.not_validated);
        title = stringProvider.getStringOrEmpty(R.string.validate_account);
        buttonText = stringProvider.getStringOrEmpty(R.string.ap_delete_account_button);
        // Product accounts hide the explanatory content.
        contentVisibility.set(!account.getProductAccount() ? View.VISIBLE : View.GONE);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private BreachAccount account;
        private StringResolver stringProvider;

        Factory(final StringResolver stringProvider, BreachAccount account) {
            this.account = account;
            this.stringProvider = stringProvider;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ValidateAccountViewModel(stringProvider, account);
        }
    }

    @Override
    public void load() {
        // Progress stays visible until one of the two callbacks below hides it.
        progressVisibility2.set(View.VISIBLE);
        BreachAccountManager.instance.removeAccount(email, c -> {
            onAccountsLoaded(c);
            return Unit.INSTANCE;
        }, e -> {
            onError(e);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAccountsLoaded(Collection<BreachAccount> accounts) {
        progressVisibility2.set(View.GONE);
        // The list of remaining accounts is ignored; only the action code is posted.
        action.post(new ConsumableEvent<>(6));
    }

    @Override
    public void onError(ActivationError<? extends CommandError> value) {
        progressVisibility2.set(View.GONE);
        String message = BreachErrorFormatter.instance.format(value);
        // A null formatted message leaves the previous error text in place.
        if (message != null) {
            getErrorMessage().set(message);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @Override
    public ObservableInt getProgressVisibility() {
        return progressVisibility2;
    }

    @Override
    public boolean isResolvable() {
        return true;
    }
}
