/*
 * Sets up the first-use prompt's texts from string resources, then loads breach accounts and, on
 * success, stores them and picks the one whose email equals the entered text. The constructor
 * starts the load, the success callback runs applyAccounts, that ends in selectAccount, and submit
 * later reads the selectedAccount this chain leaves behind.
 */
package app.firstuse;

import android.view.View;

import app.ServiceLocator;
import app.cards.StringResolver;
import app.obdetix.ConsumableEvent;
import accountprivacy.TextInputViewModel;
import app.breach.AccountRepository;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import time.Clock;
import com.lantavia.security.AppConfig;
import com.ssd.android.vipre.R;
import kotlin.Unit;
import leaks.LeakEvent;

import java.util.Collection;
import java.util.List;

public class FirstUseScreen extends TextInputViewModel {

    /**
     * Stays null until selectAccount finds an email equal to inputText; a later call with no match
     * keeps the earlier value.
     */
    private BreachAccount selectedAccount;

    public FirstUseScreen(AccountRepository accountRepo, StringResolver stringResolver, String text) {
        super(accountRepo, stringResolver, text);
        primaryText.set(stringProvider.getStringOrEmpty(R.string.ap_first_use_dialog_title));

        // The resource placeholder is filled with the company name first, and the result is then
        // used as a format string with text as its argument.
        String description = String.format(stringProvider.formatOnePlaceholder(
                R.string.ap_first_use_dialog_description,
                "company_name", R.string.company_name), text);
        hint.set(description);
        boolean hasAccounts = AppConfig.hasAccountVisible;
        secondaryText.set(stringProvider.getStringOrEmpty(R.string.ap_get_started));
        clearVisibility.set(hasAccounts ? View.VISIBLE : View.GONE);
        errorText.set(hasAccounts
                ? stringProvider.getStringOrEmpty(R.string.btn_text_nn)
                : stringProvider.getStringOrEmpty(R.string.button_got_it));

        // Only the success callback does work; a load error and the third callback both return
        // without changing anything, so selectedAccount stays null.
        BreachAccountManager.instance.loadAccounts((accounts) -> {
                    applyAccounts(accounts);
                    return Unit.INSTANCE;
                },
                (loadAccountError) -> {
                    return Unit.INSTANCE;
                },
                () -> {
                    return Unit.INSTANCE;
                }
        );
    }

    @Override
    protected void onTextEdited() {

    }

    @Override
    public void submit() {
        ConsumableEvent<LeakEvent.LeakEventPayload> event = null;
        // An account already added, or no match at all, sends the same code 1 with a null account,
        // so the receiver only gets an account that still needs adding.
        if (selectedAccount != null && !selectedAccount.getAccountAdded()) {
            event = new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(1, selectedAccount));
        } else {
            event = new ConsumableEvent<>(new LeakEvent.LeakEventPayload<>(1, null));
        }
        result.setValue(event);
    }

    public void applyAccounts(List<BreachAccount> applicableAccounts) {

        BreachAccountManager accountManager = BreachAccountManager.instance;
        // Saves, publishes and timestamps the fetched list, then reloads from preferences, so the
        // match below runs over the manager's stored accounts rather than the raw argument.
        accountManager.saveAccounts(applicableAccounts);
        accountManager.publishSortedAccounts(applicableAccounts);

        ServiceLocator.getPreferences().setAccountsUpdateTime(Clock.now());
        accountManager.loadFromPreferences();

        selectAccount(accountManager.getAccounts());
    }

    public void selectAccount(Collection<BreachAccount> breachAccounts) {
        // Exact, case-sensitive comparison; the first match wins and ends the loop.
        for (BreachAccount breachAccount : breachAccounts)
            if (breachAccount.getEmail().equals(inputText)) {
                selectedAccount = breachAccount;
                break;
            }
    }

}
