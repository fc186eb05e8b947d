/*
 * Builds an app-lock autopilot card whose text depends on the card id, and reports user actions on
 * it. The private constructor sets the icon and title for every id, then a switch on the id fills
 * the styled description and the footer. newFactory wraps construction in a Callable, so the
 * caller decides when the card is built. onClose posts action code 3 to the data source and logs
 * an app_lock card event. onPrimaryAction runs the base behaviour and then logs one.
 */
package autopilot.cards;

import app.ServiceLocator;
import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;
import app.cards.StringResolver;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

public class AppLockNewAppCard extends AutopilotCardViewModel {

    @Override
    public void onClose() {
        dataSource.postAction(3);
        ServiceLocator.getAccountManager().logCardEvent("app_lock", cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        ServiceLocator.getAccountManager().logCardEvent("app_lock", cardId, "closed");
    }


    private AppLockNewAppCard(String id, StringResolver stringResolver, CardDataSource dataSource) {
        super(id, stringResolver, dataSource);

        iconRes.set(R.drawable.applock_green);
        description.set(resProvider.getStringOrEmpty(R.string.applock_title));

        // An id that matches neither case leaves styledDescription and footerText unset by this
        // constructor.
        switch (id) {
            case "CARD_AUTOPILOT_AL_NEW_APP": {

                String desc = resProvider.getStringOrEmpty(R.string.autopilot_new_app_al_generic);
                // For example, when the data source reports the permission, the text is the
                // generic line, a newline, then the with-fingerprint line; otherwise the last line
                // is the without-fingerprint text.
                if (dataSource.hasPermission()) {
                    desc += "\n" + resProvider.getStringOrEmpty(R.string.autopilot_new_app_al_with_fingerprint);
                } else {
                    desc += "\n" + resProvider.getStringOrEmpty(R.string.autopilot_new_app_al_without_fingerprint);
                }
                styledDescription.set(desc);

                footerText.set(resProvider.getStringOrEmpty(R.string.onboarding_text_button_activate));
                break;
            }

            case "CARD_AUTOPILOT_AL_NOT_LOCKED_APP": {
                styledDescription.set(resProvider.getStringOrEmpty(R.string.autopilot_not_locked_app_al_description));
                footerText.set(resProvider.getStringOrEmpty(R.string.al_btn_goto_applock));
                break;
            }
        }
    }


    /**
     * The Callable captures the arguments, so each call() creates a new card from the same id,
     * resolver and data source.
     */
    public static Callable<AppLockNewAppCard> newFactory(String id, StringResolver stringResolver, CardDataSource dataSource) {
        return new Callable<AppLockNewAppCard>() {
            @Override
            public AppLockNewAppCard call() {
                return new AppLockNewAppCard(id, stringResolver, dataSource);
            }
        };
    }
}
