/*
 * Holds one lazily created instance of each app-wide service in static fields and hands it out
 * through getters. Most are built from BDApplication.instance or taken from a library singleton on
 * first use. Some getters are synchronized and some are not. Field names often differ from what
 * they hold: accountManager backs getNotificationManager, and notificationManager backs
 * getAccountManager. reset clears most fields so that the next getter call builds a fresh object,
 * but preferences, notificationManager, upsellManager and startupRecord survive it.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lantavia.security.BDApplication;
import com.lantavia.security.antimalware.activityThreatsTracking.db.ThreatsActivityTrackingDatabase;
import com.lantavia.security.antimalware.behavioural.db.BehaviouralDatabase;
import com.lantavia.security.antimalware.explainable_detections.db.ExplainableDetectionsDatabase;
import com.lantavia.security.antimalware.prevented_threats.db.ThreatsPreventedDatabase;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.cards.devicestate.DeviceStateRepository;
import com.lantavia.security.material.cards.upsell.zenvoto.UpsellManager;
import com.lantavia.security.referral.data.source.ReferralRepository;

import accessibility.redirect.AccessibilityMonitor;

import activitytracking.EventRecorder;

import app.anomaly.AppAnomalyDetectionRepository;
import app.anomaly.AppAnomalyDetector;
import app.calnorio.ExplainableDetectionsRepository;
import app.cards.CardManager;
import app.reports.ActivityLogRepository;
import app.sms.scan.NoOpSmsFeature;
import app.sms.scan.ScanStatusListener;
import app.sms.scan.SmsFeature;
import app.subscription3.LicenseUtils;
import app.subscription3.SubscriptionManager;
import app.ui2.ModeViewModel;
import app.ui2.SharedPrefs;
import app.usagestats.UsageStatistics;
import app.usagestats.UsageStatisticsRepository;

import issues.IssueRepository;

import prevented.ThreatLookupService;

import promo.cards.PartnerPromoCard;
import promo.cards.PromoCard;

import reporting.EventReporter;

public class ServiceLocator {
    /**
     * The settings store behind getPreferences, getSettingsManager and getInstance; reset does not
     * clear it.
     */
    private static com.lantavia.security.PasswordManager preferences;
    /**
     * Built from the application instance in getCloudClient; the annotation silences the lint
     * warning about a static field that may hold a context.
     */
    @SuppressLint("StaticFieldLeak")
    private static LicenseUtils cloudClient;
    private static SubscriptionManager licenseManager;
    private static CardManager securityManager;
    /**
     * Holds the EventReporter returned by getNotificationManager.
     */
    private static EventReporter accountManager;
    private static sync.SyncManager syncManager;
    private static issues.IssueRepository deviceStateProvider;
    /**
     * Holds the Analytics singleton returned by getAccountManager; reset does not clear it.
     */
    private static Analytics notificationManager;
    private static com.lantavia.security.material.cards.upsell.zenvoto.UpsellManager upsellManager;
    private static com.bd.android.connect.subscriptions.SubscriptionManager subscriptions;
    private static PartnerPromoCard consentManager;
    /**
     * Holds the NoOpSmsFeature built by getScanHistory.
     */
    private static SmsFeature scanHistory;
    /**
     * Holds the AppAnomalyDetector built by getCloudScanner.
     */
    private static ScanStatusListener cloudScanner;
    private static UsageStatistics featureFlags;
    private static ActivityLogRepository analytics;
    private static com.lantavia.security.reports.ReportsRepository reports;
    private static ReferralRepository referralRepository;

    private static AppAnomalyDetectionRepository behaviouralRepository;
    private static ExplainableDetectionsRepository explainableDetections;
    private static ThreatLookupService threatsPreventedRepository;
    private static EventRecorder threatsActivityRepository;

    /**
     * Created by getStartupRecord and kept across reset.
     */
    private static ModeViewModel startupRecord;
    private static AccessibilityMonitor usageTracker;

    /**
     * The context is used only on the first call. Later calls return the same monitor whatever
     * context they pass, until reset clears it.
     */
    public static AccessibilityMonitor getUsageTracker(Context context) {
        if (usageTracker == null) {
            usageTracker = new AccessibilityMonitor(context);
        }
        return usageTracker;
    }

    public static ScanStatusListener getCloudScanner() {
        // Builds an AppAnomalyDetector, the only ScanStatusListener this getter hands out.
        if (cloudScanner == null) {
            cloudScanner = new AppAnomalyDetector();
        }
        return cloudScanner;
    }

    public static AppAnomalyDetectionRepository getBehaviouralRepository() {
        // The first call gets the behavioural database for the application and wraps its DAO;
        // later calls reuse the repository.
        if (behaviouralRepository == null) {
            behaviouralRepository = new AppAnomalyDetectionRepository(
                    BehaviouralDatabase.Companion.getInstance(BDApplication.instance).behaviouralDao()
            );
        }
        return behaviouralRepository;
    }

    /**
     * initProvidersList runs once, inside the lock, before the manager is first returned.
     */
    public static synchronized CardManager getSecurityManager() {
        if (securityManager == null) {
            securityManager = new CardManager(new SharedPrefs(BDApplication.instance));
            securityManager.initProvidersList();
        }
        return securityManager;
    }

    /**
     * Wraps EventReporter.getInstance for the application and caches the result in the field named
     * accountManager.
     */
    public static synchronized EventReporter getNotificationManager() {
        if (accountManager == null) {
            accountManager = EventReporter.getInstance(BDApplication.instance);
        }
        return accountManager;
    }

    /**
     * Returns a DeviceStateRepository typed as IssueRepository.
     */
    public static synchronized IssueRepository getDeviceStateProvider() {
        if (deviceStateProvider == null) {
            deviceStateProvider = new DeviceStateRepository();
        }
        return deviceStateProvider;
    }

    /**
     * Returns the Analytics singleton, cached in the field named notificationManager, which reset
     * leaves in place.
     */
    public static synchronized Analytics getAccountManager() {
        if (notificationManager == null) {
            notificationManager = Analytics.getInstance();
        }

        return notificationManager;
    }

    /**
     * Caches UpsellManager.getInstance; reset does not clear it.
     */
    public static synchronized UpsellManager getUpsellManager() {
        if (upsellManager == null) {
            upsellManager = UpsellManager.getInstance();
        }

        return upsellManager;
    }

    /**
     * Follows the same pattern as getBehaviouralRepository, over the explainable-detections
     * database.
     */
    public static ExplainableDetectionsRepository getExplainableDetections() {
        if (explainableDetections == null) {
            explainableDetections = new ExplainableDetectionsRepository(
                    ExplainableDetectionsDatabase.Companion.getInstance(BDApplication.instance).explainableDetectionsDao());
        }
        return explainableDetections;
    }

    /**
     * Synchronized, so concurrent first calls build a single LicenseUtils from the application
     * instance.
     */
    public static synchronized LicenseUtils getCloudClient() {
        if (cloudClient == null) {
            cloudClient = new LicenseUtils(BDApplication.instance);
        }

        return cloudClient;
    }

    /**
     * Builds the partner card once through PromoCard.createPartnerCard; after reset the next call
     * builds a new card.
     */
    public static PartnerPromoCard getConsentManager() {
        if (consentManager == null) {
            consentManager = PromoCard.createPartnerCard();
        }
        return consentManager;
    }

    public static ReferralRepository getReferralRepository() {
        if (referralRepository == null) {
            // After reset, the next call fetches ReferralRepository.getInstance again.
            referralRepository = ReferralRepository.getInstance();
        }
        return referralRepository;
    }

    public static com.lantavia.security.reports.ReportsRepository getReports() {
        if (reports == null) {
            // After reset, the next call fetches ReportsRepository.getInstance again.
            reports = com.lantavia.security.reports.ReportsRepository.getInstance();
        }
        return reports;
    }

    /**
     * This getter only ever builds a NoOpSmsFeature; after reset the next call makes a new one.
     */
    public static SmsFeature getScanHistory() {
        if (scanHistory == null) {
            scanHistory = new NoOpSmsFeature();
        }
        return scanHistory;
    }

    /**
     * The only place the settings store is created; reset never clears it, so it outlives reset.
     */
    public static synchronized com.lantavia.security.PasswordManager getPreferences() {
        if (preferences == null) {
            preferences = new com.lantavia.security.PasswordManager(BDApplication.instance);
        }
        return preferences;
    }

    /**
     * The same settings store as getPreferences, under the names other screens use for it.
     */
    public static com.lantavia.security.PasswordManager getSettingsManager() {
        return getPreferences();
    }

    /**
     * Also returns the settings store, not a ServiceLocator.
     */
    public static com.lantavia.security.PasswordManager getInstance() {
        return getPreferences();
    }

    /**
     * Synchronized; builds one SyncManager over the application instance.
     */
    public static synchronized sync.SyncManager getSyncManager() {
        if (syncManager == null) {
            syncManager = new sync.SyncManager(BDApplication.instance);
        }
        return syncManager;
    }

    /**
     * Caches the connect library's SubscriptionManager, which differs from the app's own
     * SubscriptionManager behind getLicenseManager.
     */
    public static com.bd.android.connect.subscriptions.SubscriptionManager getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = com.bd.android.connect.subscriptions.SubscriptionManager.getInstance();
        }
        return subscriptions;
    }

    /**
     * Builds one ModeViewModel held in a static field, so every caller shares it, and reset does
     * not clear it.
     */
    public static synchronized ModeViewModel getStartupRecord() {
        if (startupRecord == null) {
            startupRecord = new ModeViewModel();
        }

        return startupRecord;
    }

    public static ThreatLookupService getThreatsPreventedRepository() {
        if (threatsPreventedRepository == null) {
            // Follows the same DAO-wrapping pattern, over the threats-prevented database.
            threatsPreventedRepository = new ThreatLookupService(
                    ThreatsPreventedDatabase.Companion.getInstance(BDApplication.instance).threatsPreventedDao());
        }
        return threatsPreventedRepository;
    }

    public static EventRecorder getThreatsActivityRepository() {
        if (threatsActivityRepository == null) {
            // Follows the same DAO-wrapping pattern, over the threats-activity tracking database.
            threatsActivityRepository = new EventRecorder(
                    ThreatsActivityTrackingDatabase.Companion.getInstance(BDApplication.instance).threatsActivityTrackingDao());
        }
        return threatsActivityRepository;
    }

    public static UsageStatistics getFeatureFlags() {
        if (featureFlags == null) {
            // Caches UsageStatisticsRepository.getInstance; after reset the next call fetches it
            // again.
            featureFlags = UsageStatisticsRepository.getInstance();
        }
        return featureFlags;
    }


    /**
     * Synchronized; builds one app SubscriptionManager over the application instance.
     */
    public static synchronized SubscriptionManager getLicenseManager() {
        if (licenseManager == null) {
            licenseManager = new SubscriptionManager(BDApplication.instance);
        }
        return licenseManager;
    }

    /**
     * Builds a plain ActivityLogRepository and caches it in the field named analytics.
     */
    public static ActivityLogRepository getAnalytics() {
        if (analytics == null) {
            analytics = new ActivityLogRepository();
        }
        return analytics;
    }

    /**
     * Clears nineteen cached services, so the next getter call rebuilds each one. References
     * already handed out are not touched. preferences, notificationManager, upsellManager and
     * startupRecord are kept.
     */
    public static void reset() {
        cloudClient = null;
        licenseManager = null;
        securityManager = null;
        syncManager = null;
        accountManager = null;
        deviceStateProvider = null;
        referralRepository = null;
        subscriptions = null;
        consentManager = null;
        scanHistory = null;
        cloudScanner = null;
        behaviouralRepository = null;
        threatsActivityRepository = null;
        usageTracker = null;
        explainableDetections = null;
        threatsPreventedRepository = null;
        featureFlags = null;
        analytics = null;
        reports = null;
    }
}
