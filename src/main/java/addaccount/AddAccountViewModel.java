package addaccount;

import android.util.Patterns;
import android.view.View;

import java.util.Collection;

import accountprivacy.TextInputViewModel;
import app.breach.AccountRepository;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.breach.BreachErrorFormatter;
import app.cards.StringResolver;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.obdetix.ConsumableEvent;
import com.ssd.android.vipre.R;
import kotlin.Unit;
import leaks.LeakEvent;

/**
 * Add-account step of the account privacy input dialog. Submitting a valid address adds it for
 * monitoring; on success the new account is posted with type 2, which moves the dialog on to the
 * validation step.
 */
public class AddAccountViewModel extends TextInputViewModel {

    public AddAccountViewModel(AccountRepository repository, StringResolver stringProvider, String inputText) {
        super(repository, stringProvider, inputText);
        primaryText.set(this.stringProvider.getStringOrEmpty(R.string.add_account));
        hint.set(this.stringProvider.getStringOrEmpty(R.string.ap_add_account_hint));
        secondaryText.set(this.stringProvider.getStringOrEmpty(R.string.add));
        errorText.set(this.stringProvider.getStringOrEmpty(R.string.btn_text_nn));
        errorVisibility.set(View.VISIBLE);
        title = this.stringProvider.getStringOrEmpty(R.string.add_account);
        // Submit is enabled once the text is a valid address.
        enabled.set(isValidEmail(inputText));
    }

    private static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    @Override
    protected void onTextEdited() {
        // Typing restores the neutral hint color and drops an earlier error.
        hintColor.set(R.color.obsidian40);
        suffix.set("");
        enabled.set(isValidEmail(inputText));
    }

    @Override
    public void submit() {
        if (!isValidEmail(inputText)) {
            return;
        }
        final String email = inputText.trim();
        loadingVisibility.set(View.VISIBLE);
        enabled.set(false);
        BreachAccountManager.instance.addAccount(email, accounts -> {
            onAccountAdded(email, accounts);
            return Unit.INSTANCE;
        }, error -> {
            onAddError(error);
            return Unit.INSTANCE;
        });
    }

    private void onAccountAdded(String email, Collection<BreachAccount> accounts) {
        loadingVisibility.set(View.GONE);
        BreachAccount added = null;
        for (BreachAccount account : accounts) {
            if (email.equalsIgnoreCase(account.getEmail())) {
                added = account;
                break;
            }
        }
        // Without the new entry there is nothing to validate, and the dialog closes (type 0).
        if (added != null) {
            result.postValue(new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(2, added)));
        } else {
            result.postValue(new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(0)));
        }
    }

    private void onAddError(ActivationError<? extends CommandError> error) {
        loadingVisibility.set(View.GONE);
        enabled.set(isValidEmail(inputText));
        hintColor.set(R.color.pastel_red);
        String message = BreachErrorFormatter.instance.format(error);
        if (message != null) {
            suffix.set(message);
        }
    }
}
