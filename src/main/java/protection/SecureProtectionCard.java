package protection;

import app.ServiceLocator;
import app.cards.StringResolver;
import app.common.Preconditions;
import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

/**
 * Autopilot card suggesting to activate secure protection, built by createFactory.
 */
public class SecureProtectionCard extends AutopilotCardViewModel {

    SecureProtectionCard(String cid, StringResolver rp, CardDataSource ds) {
        super(Preconditions.requireNonNull(cid), Preconditions.requireNonNull(rp), Preconditions.requireNonNull(ds));

        description.set(resProvider.getStringOrEmpty(R.string.autopilot_sp_title));
        styledDescription.set(resProvider.getStringOrEmpty(R.string.autopilot_sp_description));
        footerText.set(resProvider.getStringOrEmpty(R.string.autopilot_sp_btn_activate));
        iconRes.set(R.drawable.autopilot_secure_protection);
    }

    @Override
    public void onClose() {
        dismissCard();
        ServiceLocator.getAccountManager().trackEvent("secure_protection", cardId, "closed");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        ServiceLocator.getAccountManager().trackEvent("secure_protection", cardId, "interacted");
    }

    /**
     * Construction is deferred until call().
     */
    public static Callable<SecureProtectionCard> createFactory(final String cid, final StringResolver rp, final CardDataSource ds) {
        return () -> new SecureProtectionCard(cid, rp, ds);
    }
}
