/*
 * Turns the stored app ids and their subscription data into an on or off state for each protection
 * module. refreshFeatures builds a list of feature names and then sets each module's state from
 * that list. In standalone mode the list comes from every stored app id through
 * getEnabledFeatures; otherwise it comes from the configured app id's subscription. The set*State
 * helpers write ModuleSettings flags, push the state into module singletons, or both, and the
 * is*Enabled readers return the flags that CommandDispatcher checks. disableAllModules and
 * clearAll switch every module off.
 */
package app.modules;

import app.account.AppParams;
import app.account.SubscriptionInfo;
import app.account.SubscriptionManager;
import app.antitheft2.Antitheft;
import app.belbedex.BelbeDex;
import app.command.AppLockManager;
import app.logging.EpaasLogger;
import app.zenlavex.ZenlaVexBridge;
import app.fentarel.FentaRelDispatcher;
import account.privacy.AccountPrivacy;
import anomaly.AppAnomaly;
import av.scan.ScanSdk;
import parental.ParentalControlBridge;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeatureManager {

    @NotNull
    public static final FeatureManager INSTANCE;
    // App names whose features depend on the subscription level
    @NotNull
    private static final List<String> partnerAppIds;
    /**
     * Maps an app name, after its prefix has been stripped, to the feature names that app can
     * grant. A name that is not a key here grants nothing.
     */
    @NotNull
    private static final Map<String, List<String>> featureGroups;

    /**
     * Adds the id to the stored set. Because the set is rebuilt and written back as a whole,
     * enabling an id that is already present leaves the stored list unchanged.
     */
    public final void enableApp(String appId) {
        ModuleSettings.instance.setAppEnabled(appId, true);
    }

    public final void disableApp(String appId) {
        ModuleSettings.instance.setAppEnabled(appId, false);
    }

    public final void disableAllModules() {
        // Each call here goes through the same setter that refreshFeatures uses, so the module
        // singletons receive false as well as the stored flags.
        this.setSecurityState(false);
        this.setPcaasState(false);
        this.setFentaRelState(false);
        this.setPrivacyState(false);
        this.setZenlaVexState(false);
        this.setAntitheftState(false);
        this.setAppLockState(false);
        this.setAppAnomalyState(false);
        this.setBelbeDexState(false);
    }

    /**
     * Iterating while disableApp rewrites preferences works because getStoredAppIds returns a
     * fresh set parsed from the stored string, not a live view of it.
     */
    public final void disableUnknownApps() {
        Iterator iterator = ModuleSettings.instance.getStoredAppIds().iterator();
        while(iterator.hasNext()) {
            String storedAppId = (String)iterator.next();
            SubscriptionInfo subscriptionInfo = SubscriptionManager.INSTANCE.getSubscriptionInfo(storedAppId);
            // An id for which SubscriptionManager has no information is removed, so
            // getEnabledFeatures never grants features for it.
            if (subscriptionInfo == null) {
                this.disableApp(storedAppId);
            }
        }
    }

    public final void clearAll() {
        // Preferences are wiped first, and disableAllModules then writes explicit false flags
        // back. Afterwards the file holds those false flags and no stored app ids.
        ModuleSettings.instance.clearAll();
        this.disableAllModules();
        this.disposeAntitheft();
        this.disposeAppLock();
    }

    public final void refreshFeatures() {
        List features;

        if (AppConfig.instance.isStandalone()) {
            // Pruning runs before getEnabledFeatures so that only ids that still have subscription
            // information add features.
            disableUnknownApps();
            features = CollectionsKt.toList(this.getEnabledFeatures());
        } else {
            String appId = AppConfig.instance.getAppId();
            if (appId != null) {
                // Outside standalone mode, features are granted only when the configured app id is
                // also among the stored ids. Otherwise the list is empty and every module is
                // switched off below.
                boolean isAppIdEnabled = ModuleSettings.instance.getStoredAppIds().contains(appId);
                if (isAppIdEnabled) {
                    features = SubscriptionManager.INSTANCE.getFeatures(appId);
                } else {
                    features = CollectionsKt.emptyList();
                }
                // A null list from SubscriptionManager is treated the same as no features.
                if (features == null) {
                    features = CollectionsKt.emptyList();
                }
            } else {
                features = CollectionsKt.emptyList();
            }
        }

        EpaasLogger.INSTANCE.logVerbose("Updating features state with features:" + features);

        // Every setter runs on every refresh, so a feature that is missing from the list actively
        // switches its module off rather than leaving it as it was.
        FeatureManager.INSTANCE.setSecurityState(features.contains("security"));

        // For example, the list ["ncc_lite"] turns on FentaRel and pcaas, and every other module
        // is set off.
        boolean isFentaRelEnabled = features.contains("security") || features.contains("ncc_full") || features.contains("ncc_lite");
        FeatureManager.INSTANCE.setFentaRelState(isFentaRelEnabled);

        FeatureManager.INSTANCE.setPrivacyState(features.contains("acc_privacy"));
        FeatureManager.INSTANCE.setAppLockState(features.contains("applock"));
        FeatureManager.INSTANCE.setZenlaVexState(features.contains("scam_alert"));
        FeatureManager.INSTANCE.setAppAnomalyState(features.contains("app_anomaly"));
        FeatureManager.INSTANCE.setBelbeDexState(features.contains("chat_protection"));
        FeatureManager.INSTANCE.setAntitheftState(features.contains("antitheft"));
        FeatureManager.INSTANCE.setPcaasState(features.contains("ncc_full") || features.contains("ncc_lite"));
    }

    private final void disposeAntitheft() {
        EpaasLogger.INSTANCE.logVerbose("Disposing Antitheft");
        Antitheft.instance.stop();
    }

    private final void disposeAppLock() {
        EpaasLogger.INSTANCE.logVerbose("Disposing AppLock");
        AppLockManager.instance.clearListener();
    }

    @NotNull
    public final Set<String> getEnabledFeatures() {
        // A LinkedHashSet keeps features in the order they were granted and drops duplicates when
        // two stored ids grant the same feature.
        Set<String> features = new LinkedHashSet<>();
        Set<String> storedAppIds = ModuleSettings.instance.getStoredAppIds();
        Iterator iterator = storedAppIds.iterator();

        while(iterator.hasNext()) {
            String installedFeature = (String)iterator.next();
            // For example, with the prefix "pfx", the stored id "pfx.bms" becomes "bms", which
            // grants the seven features listed under "bms".
            String appName = this.stripAppPrefix(installedFeature);
            List supportedFeatures = featureGroups.get(appName);
            if (supportedFeatures == null) {
                supportedFeatures = CollectionsKt.emptyList();
            }
            Iterator iterator2 = supportedFeatures.iterator();

            while(iterator2.hasNext()) {
                String featureName = (String)iterator2.next();
                // For partner apps, the group's names are not added directly. applyPartnerFeatures
                // adds the lite or full variant according to the subscription level. It runs once
                // per entry in the group, and repeating it leaves the set unchanged.
                if (this.isPartnerApp(appName)) {
                    this.applyPartnerFeatures(installedFeature, appName, features);
                } else {
                    features.add(featureName);
                }
            }
        }

        EpaasLogger.INSTANCE.logVerbose("Features list: " + features);
        return features;
    }

    /**
     * Removes the prefix plus one separator character, and keeps the whole id when there is no
     * prefix. An id shorter than the prefix length plus one makes substring throw.
     */
    private final String stripAppPrefix(String fullAppId) {
        String prefix = AppConfig.instance.getAppPrefix();

        String appName = fullAppId.substring(prefix != null ? (prefix.length() + 1) : 0, fullAppId.length());
        Intrinsics.checkNotNullExpressionValue(appName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return appName;
    }

    private final boolean isPartnerApp(String appId) {
        return partnerAppIds.contains(appId);
    }

    /**
     * A null at any step (no subscription info, no app params or no level) gives false. The lookup
     * uses the full id, including its prefix.
     */
    private final boolean isPremium(String appId) {
        SubscriptionInfo subscriptionInfo = SubscriptionManager.INSTANCE.getSubscriptionInfo(appId);

        AppParams appParams = null;
        if (subscriptionInfo != null) {
            appParams = subscriptionInfo.getAppParams();
        }

        return Intrinsics.areEqual((String)(appParams != null ? appParams.getLevel() : null), "premium");
    }

    private final boolean isBasic(String appId) {
        SubscriptionInfo subscriptionInfo = SubscriptionManager.INSTANCE.getSubscriptionInfo(appId);
        AppParams appParams = null;
        if (subscriptionInfo != null) {
            appParams = subscriptionInfo.getAppParams();
        }

        return Intrinsics.areEqual((String)(appParams != null ? appParams.getLevel() : null), "basic");
    }

    /**
     * The full variant always wins over the lite one. For example, with a basic "nccparental" and
     * a premium "parentaladvisor", the first call adds "ncc_lite" and the second removes it and
     * adds "ncc_full". In the reverse order, "ncc_lite" is never added. Levels other than basic
     * and premium add nothing.
     */
    private final void applyPartnerFeatures(String fullAppId, String appName, Set<String> features) {
        switch(appName.hashCode()) {
            case -1920896053:
                // Each case confirms the name with equals, and a name other than the three partner
                // apps returns without changing the set.
                if (!appName.equals("parentaladvisor")) {
                    return;
                }
                break;
            case 116980:
                if (appName.equals("vpn")) {
                    if (this.isBasic(fullAppId)) {
                        if (!features.contains("vpn_full")) {
                            features.add("vpn_lite");
                        }
                    } else if (this.isPremium(fullAppId)) {
                        if (features.contains("vpn_lite")) {
                            features.remove("vpn_lite");
                        }
                        features.add("vpn_full");
                    }
                }
                // The VPN branch returns here, so VPN subscriptions never reach the ncc logic
                // below.
                return;
            case 254676387:
                if (!appName.equals("nccparental")) {
                    return;
                }
                break;
            default:
                return;
        }

        // This is reached only for "parentaladvisor" and "nccparental", which share the same
        // ncc_lite and ncc_full rules.
        if (this.isBasic(fullAppId)) {
            if (!features.contains("ncc_full")) {
                features.add("ncc_lite");
            }
        } else if (this.isPremium(fullAppId)) {
            if (features.contains("ncc_lite")) {
                features.remove("ncc_lite");
            }
            features.add("ncc_full");
        }

    }

    public final boolean isPcaasEnabled() {
        return ModuleSettings.instance.isPcaasEnabled();
    }

    public final boolean isAntimalwareEnabled() {
        return ModuleSettings.instance.isAntimalwareEnabled();
    }

    public final boolean isPrivacyEnabled() {
        return ModuleSettings.instance.isPrivacyEnabled();
    }

    /**
     * Writes the stored flag, which CommandDispatcher and the settings provider read, and also
     * updates the live state of the app lock manager.
     */
    private final void setAppLockState(boolean hasFeature) {
        ModuleSettings.instance.setAppLockEnabled(hasFeature);
        AppLockManager.instance.setEnabled(hasFeature);
    }

    private final void setPrivacyState(boolean hasFeature) {
        AccountPrivacy.INSTANCE.setEnabledState(hasFeature);
    }

    private final void setAntitheftState(boolean hasFeature) {
        Antitheft.instance.setEnabledState(hasFeature);
    }

    public final void setPcaasState(boolean hasFeature) {
        ModuleSettings.instance.setPcaasEnabled(hasFeature);
        ParentalControlBridge.instance.setEnabledState(hasFeature);
    }

    public final void setSecurityState(boolean hasFeature) {
        ScanSdk.instance.setEnabled(hasFeature);
    }

    /**
     * After the flag and the dispatcher are updated, the web security manager is refreshed so that
     * it works from the new state.
     */
    public final void setFentaRelState(boolean hasFeature) {
        ModuleSettings.instance.setFentaRelEnabled(hasFeature);
        FentaRelDispatcher.instance.setEnabledState(hasFeature);
        com.lantavia.websecurity.WebSecurityManager.getInstance().refresh();
    }

    public final void setZenlaVexState(boolean hasFeature) {
        ModuleSettings.instance.setZenlaVexEnabled(hasFeature);
        ZenlaVexBridge.instance.setEnabledState(hasFeature);
    }

    public final void setAppAnomalyState(boolean hasFeature) {
        ModuleSettings.instance.setAppAnomalyEnabled(hasFeature);
        AppAnomaly.instance.setEnabledState(hasFeature);
    }

    public final void setBelbeDexState(boolean hasFeature) {
        ModuleSettings.instance.setBelbeDexEnabled(hasFeature);
        BelbeDex.instance.setEnabled(hasFeature);
    }

    private FeatureManager() {}

    static {
        // The partner list and the groups map are built once, when the class loads, and the map's
        // keys are compared against prefix-stripped app names.
        INSTANCE = new FeatureManager();
        partnerAppIds = CollectionsKt.listOf(new String[]{"parentaladvisor", "vpn", "nccparental"});
        featureGroups = MapsKt.mapOf(TuplesKt.to("bms", CollectionsKt.listOf(new String[]{"security", "acc_privacy", "scam_alert", "antitheft", "applock", "app_anomaly", "chat_protection"})), TuplesKt.to("parentaladvisor", CollectionsKt.listOf(new String[]{"ncc_full", "ncc_lite"})), TuplesKt.to("nccparental", CollectionsKt.listOf(new String[]{"ncc_full", "ncc_lite"})), TuplesKt.to("vpn", CollectionsKt.listOf(new String[]{"vpn_full", "vpn_lite"})));
    }
}
