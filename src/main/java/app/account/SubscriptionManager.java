/*
 * Connects the app to the connect library's subscription manager and turns its numeric status
 * codes into feature switches and results. requestSubscription starts a check, and
 * handleSubscriptionResponse handles the returned code: it enables or disables the app in
 * FeatureManager and answers the caller's callback with a CommandResult. registerStatusObserver
 * adds a shared listener, so later pushed codes reach onStatusChanged. That method maps the code
 * to a SubscriptionState, updates and refreshes features, then sends an AccountState.Subscribed
 * event.
 */
package app.account;

import app.logging.EpaasLogger;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.FeatureManager;
import app.modules.PartnerError;
import app.modules.SdkError;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import event.EventSender;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class SubscriptionManager {

    // Status codes reported by the subscription service
    private static final int SM_STATUS_OK = 2000;
    private static final int SM_STATUS_NO_SUB = 2002;
    private static final int SM_STATUS_NO_SLOTS = 2003;

    /**
     * Created once from a method reference, so every registration passes the same listener object.
     */
    private static final com.bd.android.connect.subscriptions.SubscriptionManager.SubscriptionListener statusObserver = SubscriptionManager::onStatusChanged;
    public static final SubscriptionManager INSTANCE = new SubscriptionManager();
    private SubscriptionManager() {}

    /**
     * Handles the one-shot code from a requested check. The OK case enables the app first and then
     * reads the subscription info, and answers with a NoSubscription error if no info is found.
     * No-subscription and no-slots disable the app. This path never calls refreshFeatures, unlike
     * onStatusChanged.
     */
    private static void handleSubscriptionResponse(String appId, Function1<? super CommandResult, Unit> subscriptionResponse, int code) {
        CommandResult commandResult;
        switch (code) {
            case SM_STATUS_OK:
                FeatureManager.INSTANCE.enableApp(appId);
                SubscriptionInfo subscriptionInfo = INSTANCE.getSubscriptionInfo(appId);
                if (subscriptionInfo == null) {
                    commandResult = new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE));
                } else {
                    commandResult = new CommandResult.CommandResultValue<>(subscriptionInfo);
                }
                subscriptionResponse.invoke(commandResult);
                break;

            case SM_STATUS_NO_SUB:
                FeatureManager.INSTANCE.disableApp(appId);
                subscriptionResponse.invoke(new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE)));
                break;

            case SM_STATUS_NO_SLOTS:
                FeatureManager.INSTANCE.disableApp(appId);
                subscriptionResponse.invoke(new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSlotsAvailable.INSTANCE)));
                break;

            // Other codes leave the app's enabled state as it was. SdkError.fromCode turns known
            // codes into a PartnerError; when it returns null the raw code is passed on, so a null
            // result for 500 gives HttpError(500).
            default:
                PartnerError partnerError = SdkError.Companion.fromCode(code);
                if (partnerError == null) {
                    subscriptionResponse.invoke(new CommandResult.Error<>(new ActivationError.HttpError(code)));
                } else {
                    subscriptionResponse.invoke(new CommandResult.Error<>(new ActivationError.ServerError(partnerError)));
                }
        }
    }

    /**
     * Every branch below sets both newState and commandResult, so the code after the switch always
     * has both values.
     */
    private static void onStatusChanged(int status, String appId) {
        EpaasLogger.INSTANCE.logVerbose("Subscription Status Changed");
        CommandResult commandResult;
        SubscriptionState newState;

        switch (status) {
            case SM_STATUS_OK:
                newState = SubscriptionState.ACTIVE;

                SubscriptionInfo info = SubscriptionManager.INSTANCE.getSubscriptionInfo(appId);
                if (info == null) {
                    commandResult = new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE));
                } else {
                    commandResult = new CommandResult.CommandResultValue<>(info);
                }
                break;

            case SM_STATUS_NO_SUB:
                newState = SubscriptionState.NOT_ACTIVE;
                commandResult = new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSubscription.INSTANCE));
                break;

            case SM_STATUS_NO_SLOTS:
                newState = SubscriptionState.NO_SLOTS;
                commandResult = new CommandResult.Error<>(new ActivationError.ServerError(PartnerError.NoSlotsAvailable.INSTANCE));
                break;

            // Unknown codes count as NOT_ACTIVE, so here they also disable the app, besides
            // producing an error result.
            default:
                newState = SubscriptionState.NOT_ACTIVE;
                PartnerError partnerError = SdkError.Companion.fromCode(status);
                if (partnerError != null) {
                    commandResult = new CommandResult.Error<>(new ActivationError.ServerError(partnerError));
                } else {
                    commandResult = new CommandResult.Error<>(new ActivationError.HttpError(status));
                }
                break;
        }

        // The app is switched and features refreshed before the event is sent, so FeatureManager
        // has been called by the time receivers get AccountState.Subscribed.
        SubscriptionManager.INSTANCE.updateFeatures(appId, newState);

        EventSender.INSTANCE.send(new AccountState.Subscribed(appId, commandResult, newState));
    }

    /**
     * Enables the app only for ACTIVE and disables it for the other two states; refreshFeatures
     * runs after the switch in every case.
     */
    private void updateFeatures(String appId, SubscriptionState subscriptionState) {
        EpaasLogger.INSTANCE.logVerbose("Updating Features:" + subscriptionState + " -> " + appId);
        switch (subscriptionState) {
            case ACTIVE:
                FeatureManager.INSTANCE.enableApp(appId);
                break;

            case NOT_ACTIVE:
            case NO_SLOTS:
                FeatureManager.INSTANCE.disableApp(appId);
                break;
        }
        FeatureManager.INSTANCE.refreshFeatures();
    }

    /**
     * The callback captures appId and the caller's response, so a code delivered later is handled
     * for the right app. A non-null clientId limits the check to that client, while null checks
     * all subscriptions.
     */
    public final void requestSubscription(boolean isRefresh,
            String appId,
            Function1<? super CommandResult, Unit> subscriptionResponse,
            String clientId) {
        com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback statusCallback =
                code -> handleSubscriptionResponse(appId, subscriptionResponse, code);

        if (clientId != null) {
            com.bd.android.connect.subscriptions.SubscriptionManager.getInstance().checkSubscriptions(isRefresh, clientId, statusCallback, appId);
        } else {
            com.bd.android.connect.subscriptions.SubscriptionManager.getInstance().checkAllSubscriptions(isRefresh, statusCallback, appId);
        }
    }

    /**
     * Returns null when the library instance or the app's device merge id is null; otherwise each
     * constructor argument comes from a separate library getter. The arguments are positional, so
     * the order of these getters alone decides which SubscriptionInfo field receives each value.
     */
    public final SubscriptionInfo getSubscriptionInfo(String appId) {
        com.bd.android.connect.subscriptions.SubscriptionManager subscriptionManager = com.bd.android.connect.subscriptions.SubscriptionManager.getInstance();

        return subscriptionManager != null ? subscriptionManager.getDeviceMergeId(appId) == null ? null : new SubscriptionInfo(subscriptionManager.getLicenseSignature(appId), subscriptionManager.getDeviceMergeId(appId), appId, subscriptionManager.getLicenseKey(appId), subscriptionManager.getServerTime(appId), subscriptionManager.getLicenseToken(appId), subscriptionManager.getLicenseData(appId), subscriptionManager.getLicenseRegion(appId), subscriptionManager.getLicenseCount(appId), subscriptionManager.getLicenseVersion(appId), subscriptionManager.getLicenseType(appId), subscriptionManager.getStatusReason(appId), subscriptionManager.getRetryCount(appId), subscriptionManager.getLicenseLevel(appId), subscriptionManager.getLastCheckDate(appId), subscriptionManager.getLastCheckTime(appId), subscriptionManager.getLicenseDuration(appId), new AppParams(subscriptionManager.getLicenseId(appId)), new Metadata(subscriptionManager.getLicenseStatus(appId), subscriptionManager.getLicenseExpiry(appId), subscriptionManager.getBooleanFlag(appId)), subscriptionManager.getLicenseFeatures(appId)) : null;
    }

    /**
     * Returns an empty list instead of null, so callers can iterate without a check.
     */
    public final List<String> getFeatures(String appId) {
        List<String> licenseFeatures = com.bd.android.connect.subscriptions.SubscriptionManager.getInstance().getLicenseFeatures(appId);
        return licenseFeatures != null ? licenseFeatures : CollectionsKt.emptyList();
    }

    /**
     * Pushed status changes reach onStatusChanged only after this call has added the shared
     * statusObserver.
     */
    public final void registerStatusObserver() {
        EpaasLogger.INSTANCE.logVerbose("Registering subscription status observer");
        com.bd.android.connect.subscriptions.SubscriptionManager.getInstance().addListener(statusObserver);
    }
}
