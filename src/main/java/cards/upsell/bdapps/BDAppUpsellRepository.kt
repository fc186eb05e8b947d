/*
 * Decides which upsell cards to offer for the password manager, VPN and central apps, and tracks
 * the password manager trial status that drives one of those cards. Eligibility combines app
 * config, the cloud client's product id and user type, and installed-package checks through the
 * package manager. buildCards assembles the list synchronously, except for the trial-dependent
 * password manager card, which is appended from an IO coroutine after refreshTrialStatus runs.
 * refreshTrialStatus is rate-limited by lastCheckTime, stores trial flags in the settings manager,
 * and posts a consumable event that the fragment observes to rebuild its cards.
 */
package cards.upsell.bdapps

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import app.ServiceLocator
import app.obdetix.ConsumableEvent
import com.bd.android.shared.AppLog
import com.lantavia.security.AppConfig
import com.lantavia.security.BDApplication
import com.lantavia.security.NetworkInfo2
import com.ssd.android.vipre.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import time.Clock
import androidx.lifecycle.MutableLiveData

object BDAppUpsellRepository {
    /**
     * 0 means no check has happened yet, so the first refreshTrialStatus call with network
     * available always passes the 15-minute gate; resetTrialCheckTimer puts it back to 0.
     */
    private var lastCheckTime = 0L
    /**
     * Product ids for which the password manager upsell is allowed, together with the end_user
     * user type.
     */
    private val knownBdPackageNames =
        listOf(
            "com.lantavia.avformac",
            "com.lantavia.cl.is",
            "com.lantavia.cl.av",
            "com.lantavia.ismd",
            "com.lantavia.cl.ts",
            "com.lantavia.tsmd",
            "com.lantavia.bms",
            "com.lantavia.iosprotection",
            "com.lantavia.iossecurity",
            "com.lantavia.vpn",
            "com.lantavia.box_tsmd",
            "com.lantavia.boxse_tsmd",
            "com.lantavia.soho",
            "com.lantavia.vpnsoho",
            "com.lantavia.dataprivacy",
            "com.lantavia.iosbms",
            "com.lantavia.fp",
            "com.lantavia.fp.av",
            "com.lantavia.fp.is",
            "com.lantavia.fp.parental",
            "com.lantavia.idtheftstandard",
            "com.lantavia.idtheftpremium",
        )

    /**
     * The four card content texts compared by getLongestContentText; their order decides ties.
     */
    private val cardContentResIds =
        arrayOf(
            R.string.upsell_bd_app_pwd_manager_content_state_one,
            R.string.upsell_bd_app_pwd_manager_content_state_two,
            R.string.upsell_bd_app_vpn_content,
            R.string.upsell_bd_app_central_content,
        )

    /**
     * Not tied to any lifecycle, so coroutines launched here keep running after the fragment is
     * gone.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Written with postValue because refreshTrialStatus runs on an IO thread.
     */
    private val trialStatusLiveData = MutableLiveData<ConsumableEvent<Boolean>>()

    /**
     * Each installed-app check scans the full installed-application list on every call, so
     * shouldShowPromo and buildCards may scan it several times.
     */
    private fun isCentralInstalled(): Boolean {
        val packages =
            BDApplication.instance.packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA)
        return packages.any { packageInfo ->
            packageInfo.packageName == AppConfig.CENTRAL_APP_PACKAGE_NAME
        }
    }

    private fun isVpnInstalled(): Boolean {
        val packages =
            BDApplication.instance.packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA)
        return packages.any { packageInfo ->
            packageInfo.packageName == AppConfig.VPN_PACKAGE_NAME
        }
    }

    /**
     * True only when the cloud client's product id is one of these premium ids.
     */
    fun isPremiumPlan(): Boolean =
        listOf(
            "com.lantavia.premiumsecurity",
            "com.lantavia.tsmd.v2",
            "com.lantavia.premiumsecurity.v2",
            "com.lantavia.ultimatesecurityeu.v2",
            "com.lantavia.ultimatesecurityus.v2",
            "com.lantavia.ultimatesecurityplusus.v2",
        ).contains(
            ServiceLocator.getCloudClient().getProductId(),
        )

    private fun isPwdManagerInstalled(): Boolean {
        val packages =
            BDApplication.instance.packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA)
        return packages.any { packageInfo ->
            packageInfo.packageName == AppConfig.PASSWORD_MANAGER_PACKAGE_NAME
        }
    }

    /**
     * Both conditions must hold: a listed product id and the end_user user type.
     */
    private fun isPwdManagerPackageInstalledOrEligible(): Boolean =
        knownBdPackageNames.contains(ServiceLocator.getCloudClient().getProductId()) &&
            ServiceLocator.getCloudClient().getUserType() == "end_user"

    /**
     * && binds tighter than ||, so the matching partner id alone makes the user eligible.
     * Otherwise every other condition must hold: the upsell flag is set, the package name is
     * present, the API level is at least LOLLIPOP_MR1, the product is listed or premium, and the
     * cloud client neither excludes nor restricts the upsell.
     */
    private fun isPwdManagerEligible(): Boolean =
        AppConfig.partnerId == "com.sfr" ||
            // PassManagerUpsell Condition
            AppConfig.hasPassManagerUpsell &&
            !AppConfig.PASSWORD_MANAGER_PACKAGE_NAME.isNullOrEmpty() &&
            android.os.Build.VERSION.SDK_INT >=
            android.os.Build.VERSION_CODES.LOLLIPOP_MR1 &&
            (isPwdManagerPackageInstalledOrEligible() || isPremiumPlan()) &&
            !ServiceLocator.getCloudClient().isPwdManagerUpsellExcluded() &&
            !ServiceLocator.getCloudClient().isPwdManagerUpsellRestricted()

    /**
     * True if any one of the three apps could be upsold.
     */
    private fun shouldShowUpsell(): Boolean = isPwdManagerEligible() || isVpnPackageConfigured() || isCentralPackageConfigured()

    private fun isVpnPackageConfigured(): Boolean = !AppConfig.VPN_PACKAGE_NAME.isNullOrEmpty()

    private fun isCentralPackageConfigured(): Boolean = !AppConfig.CENTRAL_APP_PACKAGE_NAME.isNullOrEmpty()

    /**
     * Picks the text with the most characters, for example lengths 40, 55, 30 and 50 give index 1.
     * Strict > keeps the first on a tie, and if every string is empty, index 0 is used.
     */
    private fun getLongestContentText(context: Context): String {
        var longestText = ""
        var longestIndex = 0

        cardContentResIds.forEachIndexed { index, contentResId ->
            val text = context.getString(contentResId)
            if (text.length > longestText.length) {
                longestText = text
                longestIndex = index
            }
        }

        // The string is loaded again by index, which gives the same text as longestText.
        return context.getString(cardContentResIds[longestIndex])
    }

    /**
     * True when some upsell is possible and at least one target app is missing. For example, with
     * VPN and central both installed, it still returns true if the password manager is eligible or
     * the plan is premium and it is not installed.
     */
    fun shouldShowPromo(): Boolean =
        shouldShowUpsell() &&
            (
                !isVpnInstalled() ||
                    !isCentralInstalled() ||
                    (
                        (isPwdManagerEligible() || isPremiumPlan()) &&
                            !isPwdManagerInstalled()
                    )
            )

    /**
     * Cards are added in a fixed order: password manager, VPN, central. Every card gets the same
     * longest content text.
     */
    fun buildCards(context: Context): List<BDAppUpsellCard> {
        val longestContent = getLongestContentText(context)
        val cards = mutableListOf<BDAppUpsellCard>()
        if (isPwdManagerEligible() && !isPwdManagerInstalled()) {
            // Premium plans and the matching partner id get the state-two card at once, without
            // any trial lookup.
            if ((isPremiumPlan() || AppConfig.partnerId == "com.sfr")) {
                cards.add(
                    BDAppUpsellCard(
                        R.color.amethist05,
                        R.string.upsell_bd_app_pwd_manager_title,
                        R.string.upsell_bd_app_pwd_manager_subtitle,
                        R.string.upsell_bd_app_pwd_manager_content_state_two,
                        longestContent,
                        R.string.card_deploy_cta_yes,
                        R.string.learn_more,
                        0,
                        R.drawable.ic_upsell_password_manager,
                        R.drawable.ill_password_mananger_upsell,
                    ),
                )
            } else {
                // This block runs on the IO scope after buildCards has returned, so its card is
                // appended to the list the caller already holds. The event posted by
                // refreshTrialStatus makes the fragment call buildCards again.
                scope.launch {
                    refreshTrialStatus()
                    // A recorded trial or valid subscription gives the state-two card, whose
                    // action opens the app.
                    if (ServiceLocator.getSettingsManager().hasPwdManagerTrialAppliedOrValidSubscription()) {
                        cards.add(
                            BDAppUpsellCard(
                                R.color.amethist05,
                                R.string.upsell_bd_app_pwd_manager_title,
                                R.string.upsell_bd_app_pwd_manager_subtitle,
                                R.string.upsell_bd_app_pwd_manager_content_state_two,
                                longestContent,
                                R.string.card_deploy_cta_yes,
                                R.string.learn_more,
                                0,
                                R.drawable.ic_upsell_password_manager,
                                R.drawable.ill_password_mananger_upsell,
                            ),
                        )
                    } else if (ServiceLocator.getSettingsManager().canBePwdManagerTrialApplied()) {
                        // A trial that can still be applied gives the state-one card, with
                        // learn_more on both buttons. If neither flag is set, no password manager
                        // card is added.
                        cards.add(
                            BDAppUpsellCard(
                                R.color.amethist05,
                                R.string.upsell_bd_app_pwd_manager_title,
                                R.string.upsell_bd_app_pwd_manager_subtitle,
                                R.string.upsell_bd_app_pwd_manager_content_state_one,
                                longestContent,
                                R.string.learn_more,
                                R.string.learn_more,
                                8,
                                R.drawable.ic_upsell_password_manager,
                                R.drawable.ill_password_mananger_upsell,
                            ),
                        )
                    }
                }
            }
        }

        // The VPN card needs device VPN support, a configured package and the app not yet
        // installed.
        if (NetworkInfo2.isVpnSupported() && isVpnPackageConfigured() && !isVpnInstalled()) {
            cards.add(
                BDAppUpsellCard(
                    R.color.jade05,
                    R.string.upsell_bd_app_vpn_title,
                    R.string.upsell_bd_app_vpn_subtitle,
                    R.string.upsell_bd_app_vpn_content,
                    longestContent,
                    R.string.card_deploy_cta_yes,
                    R.string.learn_more,
                    0,
                    R.drawable.ic_upsell_vpn,
                    R.drawable.ill_vpn_app_upsell,
                ),
            )
        }

        // The central card needs only a configured package and the app not yet installed.
        if (isCentralPackageConfigured() && !isCentralInstalled()) {
            cards.add(
                BDAppUpsellCard(
                    R.color.cobalt05,
                    R.string.upsell_bd_app_central_title,
                    R.string.upsell_bd_app_central_subtitle,
                    R.string.upsell_bd_app_central_content,
                    longestContent,
                    R.string.card_deploy_cta_yes,
                    R.string.learn_more,
                    0,
                    R.drawable.ic_upsell_central,
                    R.drawable.ill_central_upsell,
                ),
            )
        }
        return cards
    }

    /**
     * Applies the password manager trial code and returns the service status code.
     */
    suspend fun applyPwdManagerTrialCode(): Int =
        withContext(Dispatchers.IO) {
            // Passes false as the third argument, where refreshTrialStatus passes true.
            ServiceLocator.getSubscriptions().requestTrial(
                "YOUR_TRIAL_CODE_ID",
                AppConfig.connectAppFullId,
                false,
            )
        }

    /**
     * Queries the password manager trial status, at most once every 15 minutes,
     * stores the result and publishes an update event.
     */
    fun refreshTrialStatus() {
        // Without network it returns before touching lastCheckTime, so the next call tries again.
        if (!AppLog.isNetworkAvailable(BDApplication.instance)) {
            return
        }
        // For example, with the last check at time t, a call at t+10 min returns here, while a
        // call at t+15 min proceeds.
        if (Clock.currentTimeMillis() - lastCheckTime < TimeUnit.MINUTES.toMillis(15)) {
            return
        }
        // The timestamp is stored before the request, so a request that fails or throws still
        // blocks further checks for 15 minutes.
        lastCheckTime = Clock.currentTimeMillis()

        // A blocking call on the caller's thread; buildCards reaches it from its IO coroutine.
        val trialStatus =
            ServiceLocator.getSubscriptions().requestTrial(
                "YOUR_TRIAL_CODE_ID",
                AppConfig.connectAppFullId,
                true,
            )

        // Each branch sets both settings flags, so after a refresh they are never both true. Each
        // branch also posts a new event, which makes the fragment rebuild.
        when (trialStatus) {
            4000, 4001 -> {
                ServiceLocator.getSettingsManager().setPwdManagerTrialAppliedOrValidSubscription(true)
                ServiceLocator.getSettingsManager().setCanBePwdManagerTrialApplied(false)
                trialStatusLiveData.postValue(
                    ConsumableEvent(true),
                )
            }

            2000 -> {
                ServiceLocator.getSettingsManager().setCanBePwdManagerTrialApplied(true)
                ServiceLocator.getSettingsManager().setPwdManagerTrialAppliedOrValidSubscription(false)
                trialStatusLiveData.postValue(
                    ConsumableEvent(true),
                )
            }

            else -> {
                // Any other status clears both flags, so buildCards' coroutine branch adds no
                // password manager card.
                ServiceLocator.getSettingsManager().setCanBePwdManagerTrialApplied(false)
                ServiceLocator.getSettingsManager().setPwdManagerTrialAppliedOrValidSubscription(false)
                trialStatusLiveData.postValue(
                    ConsumableEvent(true),
                )
            }
        }
    }

    /**
     * Lets the next refreshTrialStatus() call skip the 15-minute wait.
     */
    fun resetTrialCheckTimer() {
        // The network check in refreshTrialStatus still applies after the reset.
        lastCheckTime = 0L
    }

    /**
     * Exposed as read-only LiveData, so only this object can post events.
     */
    fun getTrialStatusLiveData(): LiveData<ConsumableEvent<Boolean>> = trialStatusLiveData
}
