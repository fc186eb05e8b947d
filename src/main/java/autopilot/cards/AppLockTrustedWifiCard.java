/*
 * Builds the app-lock autopilot card for setting trusted Wi-Fi, with a fixed icon, title,
 * description and footer. Other classes construct it only through the Callable from newFactory,
 * which creates a new card on each call(). onClose posts action code 7 to the data source and logs
 * an app_lock card event. onPrimaryAction runs the base behaviour and then logs one.
 */
package autopilot.cards;

import app.ServiceLocator;
import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;
import app.cards.StringResolver;

import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

public class AppLockTrustedWifiCard extends AutopilotCardViewModel {

    @Override
    public void onClose() {
        // Posts code 7, where the new-app card posts 3; the data source decides what each code
        // does.
        dataSource.postAction(7);
        ServiceLocator.getAccountManager().logCardEvent("app_lock", cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        ServiceLocator.getAccountManager().logCardEvent("app_lock", cardId, "closed");
    }

    private AppLockTrustedWifiCard(String id, StringResolver stringResolver, CardDataSource dataSource) {
        super(id, stringResolver, dataSource);
        iconRes.set(R.drawable.applock_green);
        description.set(resProvider.getStringOrEmpty(R.string.applock_title));
        styledDescription.set(resProvider.getStringOrEmpty(R.string.autopilot_al_set_trusted_description));
        footerText.set(resProvider.getStringOrEmpty(R.string.autopilot_al_trusted_wifi_btn_text));
    }

    public static Callable<AppLockTrustedWifiCard> newFactory(String id, StringResolver stringResolver, CardDataSource dataSource) {
        return new Callable<AppLockTrustedWifiCard>() {
            @Override
            public AppLockTrustedWifiCard call() {
                return new AppLockTrustedWifiCard(id, stringResolver, dataSource);
            }
        };
    }

}
