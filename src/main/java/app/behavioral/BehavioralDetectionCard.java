/*
 * Defines the autopilot card that offers to turn on behavioural detection. Its constructor fills
 * the inherited fields through set() with a title, an HTML-styled description, button text and an
 * icon, and its close and primary actions record analytics events. createFactory lets callers
 * defer building a card until it is needed.
 */
package app.behavioral;

import app.cards.StringResolver;
import app.dashboard.cards.AutopilotCardViewModel;
import app.dashboard.cards.CardDataSource;

import com.squareup.phrase.Phrase;

import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

import java.util.concurrent.Callable;

import util.ActivityLauncher;

import androidx.core.text.HtmlCompat;

public class BehavioralDetectionCard extends AutopilotCardViewModel {

    public BehavioralDetectionCard(final String cardId, final StringResolver resProvider, final CardDataSource dataSource) {

        super(ActivityLauncher.wrap(cardId), ActivityLauncher.wrap(resProvider), ActivityLauncher.wrap(dataSource));

        this.description.set(this.resProvider.getStringOrEmpty(R.string.malware_scan_behavioural_detection_title));

        // The description is formatted from the application instance rather than resProvider, and
        // is parsed as HTML with flags 0 (legacy mode), so its markup becomes spans.
        this.styledDescription.set(
                HtmlCompat.fromHtml(
                        Phrase.from(
                                BDApplication.instance,
                                R.string.autopilot_behavioural_detection_not_activated_description).format().toString(),
                        0));

        this.footerText.set(this.resProvider.getStringOrEmpty(R.string.onboarding_text_button_activate));

        this.iconRes.set(R.drawable.icon_behavioral);

    }

    @Override
    public void onClose() {
        this.dataSource.postAction(12);
        app.ServiceLocator.getAccountManager().trackEvent("malware_scanner", cardId, "interacted");
    }

    @Override
    public void onPrimaryAction() {
        super.onPrimaryAction();
        app.ServiceLocator.getAccountManager().trackEvent("malware_scanner", cardId, "closed");
    }


    public static Callable<BehavioralDetectionCard> createFactory(
            final String cardId,
            final StringResolver resProvider,
            final CardDataSource dataSource) {

        // Each call() builds a new card from the captured arguments.
        return new Callable<BehavioralDetectionCard>() {
            @Override
            public BehavioralDetectionCard call() throws Exception {
                return new BehavioralDetectionCard(cardId, resProvider, dataSource);
            }
        };
    }

}
