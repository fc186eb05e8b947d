/*
 * Anti-theft dashboard card: the constructor fills its description, styled description, footer
 * text and icon from resources, and provider defers building a card until the returned Callable is
 * called.
 */
package antitheft;

import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;

import app.ServiceLocator;
import app.cards.StringResolver;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

import util.ActivityLauncher;

public class AntiTheftCard extends AutopilotCardViewModel {
    @Override
    public void onClose() {
        // Posts action 6 to the data source and logs the label "interacted" for this card.
        dataSource.postAction(6);
        ServiceLocator.getAccountManager().logCardEvent("anti_theft", this.cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        // The base primary action runs first, then the event is logged with the label "closed".
        ServiceLocator.getAccountManager().logCardEvent("anti_theft", this.cardId, "closed");
    }

    private AntiTheftCard(String str, StringResolver stringResolver, CardDataSource cardDataSource) {
        super(ActivityLauncher.checkNotNull(str), ActivityLauncher.checkNotNull(stringResolver), ActivityLauncher.checkNotNull(cardDataSource));
        this.description.set(this.resProvider.getStringOrEmpty(R.string.antitheft_title));
        this.styledDescription.set(this.resProvider.getStringOrEmpty(R.string.autopilot_at_not_configured_description));
        this.footerText.set(this.resProvider.getStringOrEmpty(R.string.onboarding_text_button_activate));
        this.iconRes.set(R.drawable.antitheft_green);
    }

    /**
     * Each call of the returned Callable builds a new card from the captured arguments; the
     * constructor itself is private.
     */
    public static Callable<AntiTheftCard> provider(final String str, final StringResolver stringResolver, final CardDataSource cardDataSource) {
        return new Callable<AntiTheftCard>() {
            @Override
            public AntiTheftCard call() throws Exception {
                return new AntiTheftCard(str, stringResolver, cardDataSource);
            }
        };
    }
}
