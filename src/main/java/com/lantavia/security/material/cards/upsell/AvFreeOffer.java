/*
 * Decides whether a three-day free antivirus offer is still running and should be shown, and
 * builds the banner text for it. Every result comes from the first-offer time stored in the
 * settings manager and the current clock, turned into whole days by daysBetween.
 * shouldShowFreeOffer also checks the settings flag and, when push is enabled, license or
 * subscription eligibility from the cloud client.
 */
package com.lantavia.security.material.cards.upsell;

import android.content.Context;

import com.ssd.android.vipre.R;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import app.ServiceLocator;
import app.notify.PushClient;

public final class AvFreeOffer {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final String getBannerDescription(Context context) {
            long firstOfferTimeMillis = ServiceLocator.getSettingsManager().getFirstAvFreeOfferTime();
            // The offer runs for three days starting with its first display.
            long daysLeft = 3L - daysBetween(firstOfferTimeMillis, DateTime.now().getMillis());

            // Whole days are truncated: 50 hours after the first offer daysBetween gives 2 and
            // daysLeft is 1, which picks the today text, while at 30 hours daysLeft is 2.
            if (daysLeft == 1L) {
                return context.getString(R.string.bms_av_free_migration_banner_desc_today);
            } else {
                String formatString = context.getString(R.string.bms_av_free_migration_banner_desc_x_days);
                // The count goes in by replacing the literal token "%1d" in the resource text, not
                // through String.format, so the count only appears if the resource holds exactly
                // that token.
                return formatString.replace("%1d", String.valueOf(daysLeft));
            }
        }

        public final boolean shouldShowFreeOffer() {
            // With push enabled the offer also needs an eligible license or subscription;
            // otherwise the flag and the trial window alone decide.
            if (PushClient.INSTANCE.isEnabled()) {
                if (ServiceLocator.getSettingsManager().isAVFreeOffer() && isWithinFreeTrial()
                        && (ServiceLocator.getCloudClient().isEligibleLicense()
                        || ServiceLocator.getCloudClient().isEligibleSubscription())) {
                    return true;
                }
            } else {
                if (ServiceLocator.getSettingsManager().isAVFreeOffer() && isWithinFreeTrial()) {
                    return true;
                }
            }

            return false;
        }

        public final boolean isWithinFreeTrial() {
            // A stored time of 0 counts as not started, so the trial holds. Otherwise it ends once
            // elapsed whole days plus one exceed 3: at 71 hours that is 2 + 1 = 3, still inside;
            // at 72 hours it is 4, outside.
            if (ServiceLocator.getSettingsManager().getFirstAvFreeOfferTime() != 0
                    && daysBetween(ServiceLocator.getSettingsManager().getFirstAvFreeOfferTime(),
                    DateTime.now().getMillis()) + 1
                    > 3) {
                return false;
            }

            return true;
        }

        public final long daysBetween(long firstMoment, long secondMoment) {
            // Truncates toward zero, so 47 hours gives 1, and a second moment earlier than the
            // first gives zero or a negative count.
            return TimeUnit.MILLISECONDS.toDays(secondMoment - firstMoment);
        }

        public final String getDaysRemainingText() {
            // Yields the current offer day counted from one, for example "2" at 26 hours after the
            // first offer.
            return String.valueOf(daysBetween(ServiceLocator.getSettingsManager().getFirstAvFreeOfferTime(),
                    DateTime.now().getMillis()) + 1);
        }
    }
}
