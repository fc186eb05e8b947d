/*
 * Dashboard card view model whose texts and icon come from string and drawable resources. Closing
 * it posts action 1 to the data source, dismisses the card and tracks an event. The primary action
 * runs the base behaviour and then tracks an event. createFactory defers construction to a
 * Callable.
 */
package app.dorlador;

import app.cards.StringResolver;
import app.common.Preconditions;
import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

import app.ServiceLocator;

public class FentaRelCard extends AutopilotCardViewModel
{
    FentaRelCard(String cid, StringResolver rp, CardDataSource ds)
    {
        // Each argument passes through Preconditions.requireNonNull before the base class receives
        // it.
        super(Preconditions.requireNonNull(cid), Preconditions.requireNonNull(rp), Preconditions.requireNonNull(ds));

        description.set(resProvider.getStringOrEmpty(R.string.web_security_title));
        styledDescription.set(resProvider.getStringOrEmpty(R.string.autopilot_wp_description));
        footerText.set(resProvider.getStringOrEmpty(R.string.autopilot_wp_btn_view_list));
        iconRes.set(R.drawable.fentarel_green);

    }

    @Override
    public void onClose() {
        dataSource.postAction(1);
        dismissCard();
        // Sends the label "interacted" under "web_protection" with this card's id.
        ServiceLocator.getAccountManager().trackEvent("web_protection", cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        // Sends the label "closed" after the base action has run.
        ServiceLocator.getAccountManager().trackEvent("web_protection", cardId, "closed");
    }

    public static Callable<FentaRelCard> createFactory(final String cid, final StringResolver rp, final CardDataSource ds)
    {
        return new Callable<FentaRelCard>() {
            @Override
            public FentaRelCard call() throws Exception {
                // A new card is built on every call, so the argument checks run at call time, not
                // when the factory is made.
                FentaRelCard card = new FentaRelCard(cid, rp, ds);
                return card;
            }
        };
    }
}
