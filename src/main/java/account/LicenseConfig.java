package account;

import app.ServiceLocator;
import app.subscription3.LicenseUtils;

/**
 * The licence configuration of this app as the licence service last reported it.
 */
public final class LicenseConfig {

    public static final LicenseConfig INSTANCE = new LicenseConfig();

    private LicenseConfig() {
    }

    /** A snapshot of the current configuration. */
    public Config get() {
        LicenseUtils cloudClient = ServiceLocator.getCloudClient();
        return new Config(cloudClient.isTrialEligible());
    }

    public static final class Config {
        private final boolean trialAvailable;

        Config(boolean trialAvailable) {
            this.trialAvailable = trialAvailable;
        }

        /** Whether the user may still start a trial of this app. */
        public boolean isTrialAvailable() {
            return trialAvailable;
        }
    }
}
