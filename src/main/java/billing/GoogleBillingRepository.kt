/*
 * Wraps the Play Billing client as a single shared object that connects lazily, caches product
 * details and the user's current subscription purchases, and launches purchase flows. A connection
 * is started by launchPurchaseFlow, ensurePurchasesUpToDate or a retry from handleBillingError,
 * and onBillingSetupFinished then runs any restore or product query that was put off because the
 * client was not ready. Purchases from onPurchasesUpdated or from a restore go through
 * processPurchases, which empties the cache and handles each purchase on a background coroutine;
 * there, unacknowledged purchases are verified before being cached, acknowledged and reported to
 * the pending flow's listener. The price and ownership queries read only the cached productDetails
 * and purchases, so they return null, false or empty until a product query and a restore have
 * completed.
 */
package billing

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

import app.CrashlyticsLogger
import app.PriceUtils
import app.ServiceLocator
import app.account.SubscriptionState
import app.model.ResultHolder
import app.notify.PushClient

import com.bd.android.shared.AppLog
import com.lantavia.security.BuildConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.max

/**
 * Log tag shared by every AppLog call in this object.
 */
private const val TAG = "GoogleBillingRepository"

/**
 * When a purchase is made, purchaseUpdatedListener is called with purchases list containing the purchase.
 * We proceed to consume and acknowledge it and send it to the backend.
 * If a billing request fails we intercept the result's error and retry the connection for some of them.
 */
@Suppress("TooManyFunctions")
object GoogleBillingRepository :
    PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Created only inside startConnection, and only when a Context is passed; most callers check
     * ::billingClient.isInitialized first, and after dispose() the next startConnection with a
     * Context builds a new client.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Products from query
     */
    private var productDetails = listOf<ProductDetails>()

    /**
     * A CopyOnWriteArrayList, so consumePurchaseAsync can add from IO coroutines while other
     * threads iterate without a ConcurrentModificationException; processPurchases and dispose
     * empty it.
     */
    private val purchases = CopyOnWriteArrayList<Purchase>()
    /**
     * Set by dispose(); makes the next startConnection that has a Context build a fresh client,
     * then goes back to false.
     */
    private var disposed = false
    /**
     * True from the moment startConnection calls billingClient.startConnection until
     * onBillingSetupFinished; while it is set, further connection attempts are ignored and
     * restores and product queries are put off.
     */
    private var connecting = false
    /**
     * The most recent product query requested while the client was not ready; a later deferred
     * request overwrites it, and onBillingSetupFinished replays it once after a successful setup.
     */
    private var pendingSkuDetailsQuery: Pair<List<String>?, ResultListener?>? =
        null
    /**
     * Account id, sku and listener of the purchase flow in progress; while non-null,
     * ensurePurchasesUpToDate does nothing, and it is cleared after the listener has been told the
     * outcome.
     */
    private var pendingPurchaseFlow: Triple<String, String, PurchaseFinishedListener?>? =
        null

    /**
     * Each real connection attempt uses one; only a successful setup puts it back to 3. After
     * three failed setups in a row it is 0, and startConnection only logs from then on.
     */
    private var retriesAvailable = 3
    /**
     * Makes onBillingSetupFinished run restoreSubscriptions when a restore was requested while the
     * connection was still being set up.
     */
    private var restorePending = false // don't try to restore if not strictly necessary
    /**
     * Holds the consent manager's active offer id taken at the last launchPurchaseFlow, and is
     * cleared when no cached product matched the sku.
     */
    private var currentAccountId: String? = null

    /**
     * Drops cached purchases and any deferred restore, query or flow, and marks the client to be
     * rebuilt; it leaves productDetails in place and does not end the billing connection itself.
     */
    fun dispose() {
        AppLog.v(TAG, "dispose")
        purchases.clear()
        disposed = true
        restorePending = false
        pendingSkuDetailsQuery = null
        pendingPurchaseFlow = null
    }

    private fun reset() {
    }

    /**
     * Might be null if not initialized
     *
     * @return the Id
     */
    fun getCurrentAccountId(): String? {
        return currentAccountId
    }

    /**
     * When the client has not been created yet, this call only records the pending flow and starts
     * connecting, so no billing screen is shown on that call. Otherwise the sku is matched against
     * the cached product details and an offer token is chosen before the billing screen is
     * launched.
     */
    fun launchPurchaseFlow(
        activity: Activity,
        sku: String,
        offerToken: String?,
        accountIdWaiting: String?,
        listener: PurchaseFinishedListener,
    ) {
        AppLog.v(TAG, "startPurchaseFlow1")
        // This is only a warning: the new triple below replaces the old one, so the previous
        // flow's listener is never called.
        if (pendingPurchaseFlow != null) {
            AppLog.v(TAG, "Trouble: purchase flow started but previous wasn't finished yet.")
        }
        // Stored first so that onPurchasesUpdated and consumePurchaseAsync can report the outcome
        // to this listener, with the account id, or an empty string when none was given, passed
        // back as the first argument.
        pendingPurchaseFlow = Triple(accountIdWaiting ?: "", sku, listener)

        currentAccountId = ServiceLocator.getConsentManager().getActiveOfferId()

        if (!::billingClient.isInitialized) {
            startConnection(activity)
        } else {
            AppLog.v(TAG, "startPurchaseFlow. initialized. productList=$productDetails")

            // This is empty unless a querySkuDetails call for this sku has succeeded, and in that
            // case execution falls through to the exception log below.
            val skusQuery = productDetails.filter {
                it.productId == sku
            }

            // A non-empty token from the caller is used as is, with no check against the product's
            // offers.
            var offerTokenValid = offerToken

            // only the first matching product is used; a missing offer aborts the flow
            skusQuery.forEach { skuDetails ->
                AppLog.v(TAG, "startPurchaseFlow(product = $skuDetails)")
                // The offer is picked in three cases. For subscription_1y_v3 with more than one
                // offer, and an active offer id that differs from that product id, the offer whose
                // id equals the active offer id is used. For any other sku with several offers,
                // the offer with id "introprice" is used. Otherwise the base plan (offerId null)
                // is used. If the wanted offer is missing, return leaves pendingPurchaseFlow and
                // currentAccountId set and launches nothing.
                var response = if (offerTokenValid.isNullOrEmpty()) {
                    if (sku == "com.lantavia.subscription_1y_v3" &&
                        hasMultipleOffers("com.lantavia.subscription_1y_v3") &&
                        ServiceLocator.getConsentManager().getActiveOfferId() != "com.lantavia.subscription_1y_v3"
                    ) {
                        skuDetails.subscriptionOfferDetails?.firstOrNull {
                            it.offerId == ServiceLocator.getConsentManager().getActiveOfferId()
                        }?.offerToken ?: return
                    } else if (sku != "com.lantavia.subscription_1y_v3" && hasMultipleOffers(sku)) {
                        skuDetails.subscriptionOfferDetails?.find {
                            it.offerId == "introprice"
                        }?.offerToken ?: return
                    } else {
                        skuDetails.subscriptionOfferDetails?.firstOrNull {
                            it.offerId == null
                        }?.offerToken ?: return
                    }
                } else {
                    offerTokenValid
                }

                // One ProductDetailsParams entry is built, holding the chosen product and its
                // offer token.
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(response)
                        .build()
                )
                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)

                // Each distinct cached purchase is checked. If both its first product and the
                // target product are in basicSkus, update params carrying the old purchase token
                // are set; when several purchases match, the one handled last is the one that
                // stays on the builder.
                purchases.distinct().forEach {
                    // Only the first product id of a purchase is looked at, here and in every
                    // ownership check below.
                    val productId = it.products[0]
                    val purchasedToken = it.purchaseToken
                    AppLog.v(
                        TAG,
                        "EXISTING PURCHASE: $productId token: $purchasedToken --> $it"
                    )
                    if (SkuCatalog.basicSkus.containsAll(
                            listOf(
                                it.products[0],
                                skuDetails.productId,
                            )
                        )
                    ) {
                        val namedBuilder =
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(it.purchaseToken)
                                .setSubscriptionReplacementMode(5)
                        val purchaseParams = namedBuilder.build()
                        params.setSubscriptionUpdateParams(purchaseParams)
                    }
                }

                // The response code is dropped; the real outcome arrives later through
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, params.build()).responseCode
                return
            }
            // Reached only when no cached product has this sku. The pending flow is cleared
            // without calling its listener.
            AppLog.logException(
                CrashlyticsLogger(),
                Exception("productList=$productDetails")
            )
            pendingPurchaseFlow = null
            currentAccountId = null
        }
    }

    /**
     * Logs the two known in-app message outcomes and ignores any other code.
     */
    private fun handleInAppMessageResult(inAppMessageResult: InAppMessageResult) {
        if (inAppMessageResult.responseCode ==
            InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED
        ) {
            AppLog.v(TAG, "handlePaymentDeclineWithMessage: NO_ACTION_NEEDED from developers")
        } else if (inAppMessageResult.responseCode ==
            InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED
        ) {
            AppLog.v(
                TAG,
                "handlePaymentDeclineWithMessage: SUBSCRIPTION_STATUS_UPDATED -> the snackbar may appear"
            )
        }
    }

    /**
     * True when any cached purchase's first product is in basicSkus; it reflects only what
     * consumePurchaseAsync has added since the last processPurchases call.
     */
    fun hasBasicPurchase(): Boolean {
        val purchased = purchases.find {
            SkuCatalog.basicSkus.contains(it?.products?.get(0))
        } != null

        return purchased
    }

    /**
     * True when any cached purchase's first product is the bms.ts.1y id.
     */
    fun hasTs1yPurchase(): Boolean {
        return purchases.find {
            val sku = it?.products?.get(0)
            sku == "com.lantavia.bms.ts.1y"
        } != null
    }

    /**
     * True when any cached purchase's first product is in groupBSkus.
     */
    fun hasGroupBPurchase(): Boolean {
        val purchased = purchases.find {
            SkuCatalog.groupBSkus.contains(it?.products?.get(0))
        } != null
        return purchased
    }

    /**
     * Counts the offers in the cached details for sku; it returns false when the product is not
     * cached or has at most one offer.
     */
    fun hasMultipleOffers(sku: String): Boolean {
        if ("com.example.securityapp".contains(".debug")) {
            return true
        }
        val offers = productDetails.find {
            it.productId == sku
        }?.subscriptionOfferDetails
        return offers != null && offers.size > 1
    }

    fun hasMultipleTs1yOffers(): Boolean {
        return hasMultipleOffers("com.lantavia.bms.ts.1y")
    }

    /**
     * True when a known subscription is not auto-renewing and is due for renewal.
     */
    fun isRenewalDue(): Boolean {
        if (purchases.isEmpty()) {
            return false
        }
        // Keeps only cached purchases of the six listed subscription ids, with duplicates removed.
        val renewable = purchases.distinct().filter {
            listOf(
                "com.lantavia.bms.ts.1y",
                "com.lantavia.subscription_1m_v3",
                "com.lantavia.subscription_1y_v3",
                "com.lantavia.bms.1y.promo30",
                "com.lantavia.bms.1y.promo50",
                "com.lantavia.bms.1y.promo50.1plus1",
            ).contains(it.products[0])
        }
        val autoRenewing = renewable.filter {
            it.isAutoRenewing
        }
        // Any auto-renewing known subscription means renewal is not due.
        if (autoRenewing.isNotEmpty()) {
            return false
        }
        // autoRenewing is empty at this point, so this set equals renewable, and it is empty only
        // when no known subscription is cached. For example, cached purchases of an unlisted
        // product alone give true.
        val notAutoRenewing = renewable.subtract(autoRenewing.toSet())
        if (notAutoRenewing.isEmpty()) {
            return true
        }
        // The first purchase whose id has a branch decides the result. The three promo ids are
        // always due, the monthly id is due at 5 or fewer days remaining (6 gives false), and the
        // yearly v3 id at 45 or fewer. A purchase with no branch here, such as bms.ts.1y, is
        // skipped, so one on its own ends at false.
        for (purchase in notAutoRenewing) {
            when (purchase.products[0]) {
                "com.lantavia.bms.1y.promo50.1plus1",
                "com.lantavia.bms.1y.promo30",
                "com.lantavia.bms.1y.promo50",
                -> return true

                "com.lantavia.subscription_1m_v3" ->
                    return ServiceLocator.getCloudClient().getDaysRemaining() <= 5

                "com.lantavia.subscription_1y_v3" ->
                    return ServiceLocator.getCloudClient().getDaysRemaining() <= 45
            }
        }
        return false
    }

    /**
     * Restore subscriptions on demand
     */
    fun ensurePurchasesUpToDate(context: Context, debugSource: String) {
        // While a flow is pending, nothing happens and restorePending stays as it was.
        if (pendingPurchaseFlow != null) {
            AppLog.v(
                TAG,
                "ignore ensurePurchasesAreUpToDate this time since a payment is in progress."
            )
        } else {
            // Set before the readiness check so that a setup still in progress restores purchases
            // in onBillingSetupFinished.
            restorePending = true
            AppLog.v(
                TAG,
                "ensurePurchasesAreUpToDate source=$debugSource BC initialized=${::billingClient.isInitialized}"
            )
            if (!::billingClient.isInitialized) {
                startConnection(context)
            } else {
                // Restores right away only on a ready client that is not connecting; otherwise the
                // flag set above is left for the setup callback, and no new connection is started
                // from this branch.
                if (billingClient.isReady && !connecting) {
                    restoreSubscriptions()
                } else {
                    AppLog.v(
                        TAG,
                        "ensurePurchasesAreUpToDate paused, billing init is in progress"
                    )
                }
            }
        }
    }

    /**
     * The flag is cleared before querying so the setup callback does not start a second restore;
     * only SUBS purchases are queried.
     */
    private fun restoreSubscriptions() {
        restorePending = false
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
        ) { billingResult, list ->
            onRestorePurchasesResult(
                billingResult,
                list,
            )
        }
    }

    /**
     * A successful restore goes to processPurchases with fromPurchaseFlow false, so no flow
     * listener is called. A failure goes to handleBillingError, which may reconnect.
     */
    private fun onRestorePurchasesResult(
        purchasesResult: BillingResult,
        purchasesList: MutableList<Purchase>,
    ) {
        AppLog.v(
            TAG,
            "restorePurchases. code=${purchasesResult.responseCode} list=$purchasesList"
        )

        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(
                purchasesList,
                false,
            )
        } else {
            handleBillingError(purchasesResult, "restorePurchases failed")
        }
    }

    /**
     * This is an asynchronous call that will receive a result in onBillingSetupFinished().
     */
    private fun startConnection(context: Context?) {
        // A client is built only with a non-null context and when none exists yet or dispose() was
        // called; the retry path passes null and reuses the existing client.
        if (context != null && (!::billingClient.isInitialized || disposed)) {
            disposed = false
            billingClient = BillingClient
                .newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }

        // An attempt needs no connection in progress, a retry left and a built client. For
        // example, with retriesAvailable at 1 the call connects and leaves 0, so the next failure
        // cannot reconnect.
        if (!connecting && retriesAvailable > 0 && ::billingClient.isInitialized) {
            AppLog.info(TAG, "startSetup")
            connecting = true
            retriesAvailable--
            billingClient.startConnection(this)
        } else {
            AppLog.v(
                TAG,
                "ignore startSetup(). alreadyConnecting=$connecting retriesAvailable=$retriesAvailable"
            )
        }
    }

    /**
     * Turns the callback-based acknowledgement into a suspend call through a CompletableDeferred.
     * It returns null when the purchase is not PURCHASED or is already acknowledged, otherwise the
     * acknowledgement result, and failures also go through handleBillingError.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase?): BillingResult? {
        var billingResult: BillingResult? = null
        if (purchase?.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                val ackPurchaseResult = CompletableDeferred<BillingResult>().also { d -> billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build()
                ) { d.complete(it) } }.await()
                billingResult = ackPurchaseResult

                if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    AppLog.v(
                        TAG,
                        "acknowledgePurchase succeeded."
                    )
                } else {
                    handleBillingError(
                        ackPurchaseResult,
                        "acknowledgePurchase failed error={${
                            billingResult.debugMessage
                        }}"
                    )
                }
            } else {
                AppLog.v(
                    TAG,
                    "acknowledgePurchase ended -the purchase might be pending or already ack-ed"
                )
            }
        } else {
            AppLog.v(
                TAG,
                "acknowledgePurchase ended -the purchase might be pending or already ack-ed"
            )
        }
        return billingResult
    }

    /**
     * The cache is emptied at once and then refilled on separate IO coroutines, so readers right
     * after this call see fewer purchases until those finish; a null or empty list leaves the
     * cache empty.
     */
    private fun processPurchases(
        purchasesList: List<Purchase>?,
        fromPurchaseFlow: Boolean,
    ) {
        purchases.clear()
        if (!purchasesList.isNullOrEmpty()) {
            for (purchase in purchasesList) {
                GlobalScope.launch(Dispatchers.IO) {
                    consumePurchaseAsync(purchase, fromPurchaseFlow)
                }
            }
        }
    }

    /**
     * Should use the result of that before unlocking and acking anything
     *
     * @param purchase
     * @param fromPurchaseFlow
     */
    private suspend fun consumePurchaseAsync(purchase: Purchase, fromPurchaseFlow: Boolean) {
        AppLog.v(
            TAG,
            "consumePurchaseAsync is acked=${purchase.isAcknowledged}"
        )
        // Purchases in any other state are only logged as a warning and are neither cached nor
        // reported.
        if (purchase.purchaseState == 1) {
            if (purchase.isAcknowledged) {
                AppLog.v(
                    TAG,
                    "Purchase={$purchase} is already acknowledged, no need to send it to cloud"
                )
                // Taken before adding so the ACTIVE event is posted only when this purchase turns
                // hasBasicPurchase from false to true. A second basic purchase posts nothing.
                val hasPreviousPurchase = hasBasicPurchase()
                purchases.add(purchase)
                if (hasPreviousPurchase != hasBasicPurchase()) {
                    EventBus.getDefault().post(ResultHolder(SubscriptionState.ACTIVE))
                }
                // Already-acknowledged purchases are cached without waiting for verification; they
                // are verified only when push is enabled, and the result is not used.
                if (PushClient.INSTANCE.isEnabled()) {
                    PurchaseVerifier.verifyPurchase(
                        purchase.originalJson,
                        purchase.signature,
                        !ServiceLocator.getCloudClient().isActive()
                    )
                }
            } else {
                // Verification runs on IO with a third argument of true; the first two values of
                // its result are taken as the ok flag and the email passed to the listener.
                val (isOk, email) = withContext(Dispatchers.IO) {
                    val cloudResult = PurchaseVerifier.verifyPurchase(
                        purchase.originalJson,
                        purchase.signature,
                        true
                    )
                    Pair(cloudResult.first, cloudResult.second)
                }

                AppLog.v(
                    TAG,
                    "consumePurchaseAsync isOK=$isOk"
                )

                // Only a purchase that verified as true is cached and acknowledged; a null or
                // false result goes to the else branch.
                if (isOk == true) {
                    purchases.add(purchase)
                    val ackPurchaseResult = acknowledgePurchase(purchase)

                    // The listener runs on the main thread and gets the acknowledgement's response
                    // code, or -1003 when acknowledgePurchase returned null; restored purchases
                    // leave pendingPurchaseFlow untouched.
                    if (fromPurchaseFlow) {
                        withContext(Dispatchers.Main) {
                            pendingPurchaseFlow?.let {
                                it.third?.onPurchaseFinished(
                                    it.first,
                                    email,
                                    ackPurchaseResult?.responseCode ?: -1003,
                                    purchase,
                                    purchase.products[0],
                                )
                            }
                            pendingPurchaseFlow = null
                        }
                    } else {
                        AppLog.v(TAG, "consumed a previous purchase from user's account")
                    }
                } else {
                    // A purchase that fails verification is neither cached nor acknowledged, and a
                    // pending flow's listener receives -1003 with the email from verification.
                    if (fromPurchaseFlow) {
                        withContext(Dispatchers.Main) {
                            pendingPurchaseFlow?.let {
                                it.third?.onPurchaseFinished(
                                    it.first,
                                    email,
                                    -1003,
                                    purchase,
                                    purchase.products[0],
                                )
                            }
                            pendingPurchaseFlow = null
                        }
                    } else {
                        AppLog.v(TAG, "consumed a previous purchase from user's account")
                    }
                }
            }
        } else {
            AppLog.w(TAG, "Failed to parse purchase data.")
        }
    }

    /**
     * Handles the result of the product details query
     *
     * @param response
     * @param productDetailsList
     */
    private fun onSkuDetailsResult(
        response: ResultListener?,
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
    ) {
        val code = billingResult.responseCode
        AppLog.v(
            TAG,
            "querySkuDetailsFromGoogle ready. ProductListNew=$productDetailsList code=$code"
        )
        // On success the whole cache is replaced by this result, so products missing from this
        // query drop out of later lookups. On failure the old cache stays and the listener gets
        // false before error handling.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetails = productDetailsList
            reset()
            response?.onResult(true)
        } else {
            response?.onResult(false)
            handleBillingError(
                billingResult,
                "couldn't retrieve SKU details list from google"
            )
        }
    }

    /**
     * Returns false when the client was never created or the feature check returns any code other
     * than OK.
     */
    fun isSubscriptionsSupported(): Boolean {
        if (::billingClient.isInitialized) {
            val response = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (response.responseCode == BillingClient.BillingResponseCode.OK) {
                return true
            }
        }
        return false
    }

    /**
     * Maps the response code to a readable name for the log. Disconnect, timeout and ERROR with
     * retries left log the error and reconnect through startConnection(null), which reuses the
     * existing client and does not repeat the failed request. All other errors are logged, and all
     * except USER_CANCELED are also sent to CrashlyticsLogger.
     */
    private fun handleBillingError(
        result: BillingResult,
        debugMessage: String,
    ) {
        val code = result.responseCode
        val meaning: String = when (code) {
            BillingClient.BillingResponseCode.OK -> "OK - probably shouldn't see this. Check the code"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode
                .ITEM_UNAVAILABLE,
            -> "ITEM_UNAVAILABLE"

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            else -> "UNKNOWN. probably shouldn't see this Check the code."
        }

        // These three codes count as a lost connection; every other code is only logged.
        val connectionLost = code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
            code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT ||
            code == BillingClient.BillingResponseCode.ERROR

        if (connectionLost && retriesAvailable > 0) {
            val message =
                "Billing error. connectionLost => retriesAvailable=$retriesAvailable Code=$code meaning=$meaning message=$debugMessage"
            AppLog.logException(CrashlyticsLogger(), Exception(message))
            AppLog.w(
                TAG,
                "connection lost, allowed to retry connection debugMessage=$debugMessage fromBC=${result.debugMessage}"
            )
            startConnection(null)
            return
        }

        val message = "Billing error. Code=$code meaning=$meaning message=$debugMessage"
        if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            AppLog.logException(CrashlyticsLogger(), Exception(message))
        }
        AppLog.w(TAG, message)
    }

    /**
     * In-app messaging
     *
     * @param activity
     */
    fun showInAppMessage(activity: Activity) {
        // Gated by the build flag, so builds without it never show in-app messages.
        if (!BuildConfig.ENABLE_IAM) {
            return
        }

        // Only the transactional message category is requested; the result is just logged by
        // handleInAppMessageResult.
        val inAppMessageParams = InAppMessageParams.newBuilder()
        inAppMessageParams.addInAppMessageCategoryToShow(
            InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL,
        )

        billingClient.showInAppMessages(
            activity,
            inAppMessageParams.build(),
        ) { inAppMessageResult -> handleInAppMessageResult(inAppMessageResult) }
    }

    /**
     * When the app's billing flow is launched, the developer gets a task result. This doesn't mean
     * that the purchase was successful or not. A user can still cancel the purchase after
     * launching the billing flow. The outcome is reported here by Google Play.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A purchase update makes any restore still waiting for setup unnecessary, so the flag is
        // cleared.
        restorePending = false
        val ok = BillingClient.BillingResponseCode.OK
        val code = result.responseCode
        if (code == ok) {
            if ((purchases?.size ?: 0) > 0) {
                // Only the first purchase of the update is processed, and since processPurchases
                // empties the cache, the cache then holds at most that purchase.
                processPurchases(purchases?.subList(0, 1), true)
            } else {
                AppLog.logException(
                    CrashlyticsLogger(),
                    Exception("onPurchasesUpdated successfully, but no purchases.")
                )
                AppLog.v(TAG, "onPurchasesUpdated successfully, but no purchases.")
                // OK without purchases is logged and then answered with a full restore.
                restoreSubscriptions()
            }
        } else {
            // Every error code, USER_CANCELED included, reaches the pending listener with that
            // code, a null email and purchase, and the sku stored at launch.
            handleBillingError(
                result,
                "purchaseUpdated but there's an error code=$code"
            )
            pendingPurchaseFlow?.let {
                it.third?.onPurchaseFinished(
                    it.first,
                    null,
                    code,
                    null,
                    it.second,
                )
            }
            pendingPurchaseFlow = null
        }
    }

    /**
     * Reaction to BillingClient.startConnection(BillingClientStateListener listener)
     *
     * @param billingResult
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        AppLog.v(TAG, "onBillingSetupFinished")
        // Cleared first so the restore and query below see the client as usable.
        connecting = false
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
        ) {
            // billing service is ready to go, restore purchase
            retriesAvailable = 3

            // Runs a restore requested while the connection was being set up.
            if (restorePending) {
                restoreSubscriptions()
            }

            // Replays a deferred product query once, and its listener gets the result; after a
            // failed setup the deferred query and restore stay in place.
            pendingSkuDetailsQuery?.let { query ->
                val skuList = query.first ?: listOf<String>()
                querySkuDetails(skuList, pendingSkuDetailsQuery?.second)
                pendingSkuDetailsQuery = null
            }
        } else {
            handleBillingError(
                billingResult,
                "onBillingSetupFinished but not quite successful. message=${billingResult.debugMessage}"
            )
        }
    }

    /**
     * Only logs; a reconnect happens later, when a request fails with SERVICE_DISCONNECTED and
     * reaches handleBillingError.
     */
    override fun onBillingServiceDisconnected() {
        AppLog.v(TAG, "onBillingServiceDisconnected")
    }

    /**
     * Returns the first pricing phase's micros of the offer whose id equals the active offer id;
     * it is null when the product is not cached, has no offers or has no such offer.
     */
    fun getCurrentPriceMicros(sku: String): Long? {
        var currentPriceMicros: Long? = null
        productDetails.find {
            it.productId == sku
        }?.let { skuDetails ->
            val offers = skuDetails.subscriptionOfferDetails
            if (!offers.isNullOrEmpty()) {
                offers.find {
                    it.offerId == ServiceLocator.getConsentManager().getActiveOfferId()
                }?.let {
                    currentPriceMicros = it.pricingPhases.pricingPhaseList[0].priceAmountMicros
                }
            }
        }
        return currentPriceMicros
    }

    /**
     * Without a client, startConnection(null) cannot build one and only logs, so nothing is
     * queried or deferred and the listener is not called.
     */
    fun querySkuDetails(skuList: List<String>, response: ResultListener?) {
        AppLog.v(TAG, "querySkuDetailsFromGoogle")
        if (!::billingClient.isInitialized) {
            startConnection(null)
        } else {
            // On a ready client, every sku is requested as a SUBS product in a single query.
            if (billingClient.isReady && !connecting) {
                val params: MutableList<QueryProductDetailsParams.Product> = ArrayList()
                for (skuName in skuList) {
                    params.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuName)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    )
                }
                val skuDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(params)
                    .build()

                billingClient.queryProductDetailsAsync(
                    skuDetailsParams,
                ) { billingResult, productDetailsList ->
                    onSkuDetailsResult(
                        response,
                        billingResult,
                        productDetailsList.productDetailsList,
                    )
                }
            } else {
                // Otherwise the request is deferred, replacing any earlier deferred one, until
                // onBillingSetupFinished replays it.
                pendingSkuDetailsQuery = Pair(
                    skuList,
                    response,
                )
            }
        }
    }

    /**
     * @param sku
     * @param extreme   0 -> highest price, 1 -> lowest price
     * @return
     */
    fun getExtremePriceMicros(sku: String, extreme: Int): Long? {
        // Scans every pricing phase of every offer; 0 picks the maximum and any other value the
        // minimum. For phases of 9990000 and 29990000 micros, 0 gives 29990000 and 1 gives
        // 9990000. An empty offer list returns Long.MIN_VALUE or Long.MAX_VALUE, and an uncached
        // product returns null.
        productDetails.find {
            it.productId == sku
        }?.subscriptionOfferDetails?.let { offers ->
            var maxPriceMicros = Long.MIN_VALUE
            var minPriceMicros = Long.MAX_VALUE
            if (offers.isNotEmpty()) {
                offers.forEach {
                    it.pricingPhases.pricingPhaseList.forEach { phase ->
                        if (extreme == 0) {
                            if (phase.priceAmountMicros > maxPriceMicros) maxPriceMicros = phase.priceAmountMicros
                        } else {
                            if (phase.priceAmountMicros < minPriceMicros) minPriceMicros = phase.priceAmountMicros
                        }
                    }
                }
            }
            return if (extreme == 0) maxPriceMicros else minPriceMicros
        }
        return null
    }

    /**
     * Returns the formatted price of the phase with the fewest micros across all offers; with a
     * strict comparison, the first of equal prices wins, and it is null when the product or offers
     * are missing.
     */
    fun getLowestPrice(sku: String): String? {
        var rezPrice: String? = null
        productDetails.find {
            it.productId == sku
        }?.subscriptionOfferDetails?.let { offers ->
            if (offers.isNotEmpty()) {
                var lowest = Long.MAX_VALUE
                offers.forEach {
                    it.pricingPhases.pricingPhaseList.forEach {
                        if (it.priceAmountMicros < lowest) {
                            lowest = it.priceAmountMicros
                            rezPrice = it.formattedPrice
                        }
                    }
                }
            }
        }
        return rezPrice
    }

    /**
     * Mirror of getLowestPrice: the formatted price of the phase with the most micros, with the
     * first one kept on ties.
     */
    fun getHighestPrice(sku: String): String? {
        var rezPrice: String? = null
        productDetails.find {
            it.productId == sku
        }?.subscriptionOfferDetails?.let { offers ->
            if (offers.isNotEmpty()) {
                var highest = Long.MIN_VALUE
                offers.forEach {
                    it.pricingPhases.pricingPhaseList.forEach {
                        if (it.priceAmountMicros > highest) {
                            highest = it.priceAmountMicros
                            rezPrice = it.formattedPrice
                        }
                    }
                }
            }
        }
        return rezPrice
    }

    /** @return % that can be applied at max*/
    fun getMaxDiscountPercent(): Int? {
        // The yearly discount compares the highest yearly price with the price of the active
        // offer.
        val currentYearlyMicros = getCurrentPriceMicros("com.lantavia.subscription_1y_v3")
        val highestYearlyMicros = getExtremePriceMicros("com.lantavia.subscription_1y_v3", 0)

        var maxDiscountForYearly: Int? = null
        var maxDiscountForTs: Int? = null

        if (highestYearlyMicros != null && currentYearlyMicros != null) {
            maxDiscountForYearly = PriceUtils.compareForSavePercent(
                highestYearlyMicros,
                currentYearlyMicros
            )
        }

        // The bms.ts.1y discount compares its highest and lowest phase prices.
        val lowestTsMicros = getExtremePriceMicros("com.lantavia.bms.ts.1y", 1)
        val highestTsMicros = getExtremePriceMicros("com.lantavia.bms.ts.1y", 0)
        if (highestTsMicros != null && lowestTsMicros != null) {
            maxDiscountForTs = PriceUtils.compareForSavePercent(
                highestTsMicros,
                lowestTsMicros
            )
        }

        // The larger discount is used when both are known, the known one when only one is, and
        // null when neither is. For example, 40 and 25 give 40.
        val rez: Int?
        if (maxDiscountForYearly != null && maxDiscountForTs != null) {
            rez = max(maxDiscountForYearly, maxDiscountForTs)
        } else if (maxDiscountForYearly != null) {
            rez = maxDiscountForYearly
        } else if (maxDiscountForTs != null) {
            rez = maxDiscountForTs
        } else {
            rez = null
        }

        return rez
    }

    fun getTs1yPurchaseTime(): Long {
        // Returns 0 when no bms.ts.1y purchase is cached.
        var rez = 0L
        val ts = hasTs1yPurchase()
        if (ts) {
            rez = purchases[0]?.purchaseTime ?: 0
        }
        return rez
    }

    /**
     * Returns the formatted price of the first pricing phase of the offer whose id equals the
     * active offer id. Failing that, it returns the highest price when the active offer id is the
     * subscription_1y_v3 id, and null otherwise or when the product is not cached.
     */
    fun getOfferToken(sku: String): String? {
        productDetails.find {
            it.productId == sku
        }?.subscriptionOfferDetails?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    if (it.offerId == ServiceLocator.getConsentManager().getActiveOfferId()) {
                        return it.pricingPhases.pricingPhaseList[0].formattedPrice
                    }
                }
            }
            if (ServiceLocator.getConsentManager().getActiveOfferId() == "com.lantavia.subscription_1y_v3") {
                return getHighestPrice("com.lantavia.subscription_1y_v3")
            }
        }
        return null
    }

    /** Ids of the special offers Google Play lists for the product; the base plan has none. */
    fun getOfferIds(sku: String): List<String> =
        productDetails.find { it.productId == sku }?.subscriptionOfferDetails
            ?.mapNotNull { it.offerId } ?: emptyList()

    /**
     * Returns the first product id of the first cached purchase, in cache order, whose first
     * product is in skuIds, and null when none matches.
     */
    fun findPurchasedSku(skuIds: List<String>): String? {
        purchases.find {
            skuIds.contains(it?.products?.get(0))
        }?.let {
            return it.products?.get(0)
        }
        return null
    }
}
