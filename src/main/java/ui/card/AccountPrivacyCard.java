/*
 * Builds the account-privacy dashboard card, and the card id drives all of its variation. The
 * constructor rejects null arguments, then fills observable fields inherited from
 * AutopilotCardViewModel: a shared description and icon, plus a footer and styled description
 * chosen by id. Closing posts a numeric action to the data source, also chosen by id. Both closing
 * and the primary action report a card event to the account manager. createCallable defers
 * construction until the returned Callable is run.
 */
package ui.card;

import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

import app.ServiceLocator;

import app.cards.StringResolver;

public class AccountPrivacyCard extends AutopilotCardViewModel {
    public AccountPrivacyCard(String cardId, StringResolver resolver, final CardDataSource dataSource) {
        // Each argument is null-checked before it reaches the superclass, so a null throws a
        // NullPointerException here.
        super(androidx.core.util.Preconditions.checkNotNull(cardId), androidx.core.util.Preconditions.checkNotNull(resolver), androidx.core.util.Preconditions.checkNotNull(dataSource));
        setupContent();
    }

    private void setupContent() {
        this.description.set(this.resProvider.getStringOrEmpty(R.string.overflow_title));
        this.iconRes.set(R.drawable.accountprivacy_green);

        // An id other than the three below leaves footerText and styledDescription unset; only the
        // shared description and icon are filled.
        switch (cardId) {
            case "CARD_AUTOPILOT_AP_VALIDATE": {
                this.footerText.set(this.resProvider.getStringOrEmpty(R.string.view_accounts));
                this.styledDescription.set(this.resProvider.getStringOrEmpty(R.string.autopilot_overflow_description_validate));
                break;
            }
            case "CARD_AUTOPILOT_AP_LEAKED": {
                this.footerText.set(this.resProvider.getStringOrEmpty(R.string.view_accounts));
                this.styledDescription.set(this.resProvider.getStringOrEmpty(R.string.autopilot_overflow_description_leaked));
                break;
            }
            case "CARD_AUTOPILOT_AP_ADD_ACCOUNT": {
                this.footerText.set(this.resProvider.getStringOrEmpty(R.string.add_account));
                this.styledDescription.set(this.resProvider.getStringOrEmpty(R.string.autopilot_overflow_description_add_more));
                break;
            }
        }
    }

    @Override
    public void onClose() {
        // The validate and leaked cards both post action 8, and the add-account card posts 9. An
        // unknown id posts nothing but still sends the event below.
        switch (cardId) {
            case "CARD_AUTOPILOT_AP_VALIDATE": {
                dataSource.postAction(8);
                break;
            }
            case "CARD_AUTOPILOT_AP_LEAKED": {
                dataSource.postAction(8);
                break;
            }
            case "CARD_AUTOPILOT_AP_ADD_ACCOUNT": {
                dataSource.postAction(9);
                break;
            }
        }

        ServiceLocator.getAccountManager().sendCardEvent("account_privacy", cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        // The inherited primary-action handling runs first, and the event is reported after it.
        super.onPrimaryAction();

        ServiceLocator.getAccountManager().sendCardEvent("account_privacy", cardId, "closed");
    }

    public static Callable<AccountPrivacyCard> createCallable(final String cardId, final StringResolver ressArgs,
                                                              final CardDataSource dataSource) {
        // Captures the arguments so that each call() builds a fresh card with the same id,
        // resolver and data source.
        return new Callable<AccountPrivacyCard>() {
            @Override
            public AccountPrivacyCard call() throws Exception {
                return new AccountPrivacyCard(cardId, ressArgs, dataSource);
            }
        };
    }
}
