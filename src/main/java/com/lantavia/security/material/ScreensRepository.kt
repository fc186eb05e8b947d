/*
 * Keeps the app's current screen as one navigation event and turns user actions into the next
 * screen to show. Each navigating method replaces the LiveEvent value with a new ConsumableEvent
 * holding a screen tag and an optional Bundle, so observers learn the destination and the latest
 * value names the current screen. dispatchFeature maps view or request ids to tags,
 * navigateForward records a return point, and handleNavigation derives the back destination from
 * the current tag or that return point. One shared instance is obtained through getInstance.
 */
package com.lantavia.security.material

import accountprivacy.AccountPrivacyDetailsFragment
import android.os.Bundle
import app.calnorio.CalnorioImpactFragment
import com.bd.android.shared.AppLog
import com.lantavia.security.AboutFragment
import com.lantavia.security.support.ContactSupportFragment
import com.ssd.android.vipre.R
import app.obdetix.ConsumableEvent
import app.exceptions.ExceptionsFragment
import ui.support.SupportFaqFragment
import ui.support.SupportListFragment
import app.hooks.NoOpHooks
import livedata.LiveEvent
import app.reports.ActivityLogFragment
import app.scanner.ThreatHistoryFragment
import app.scanner.WhatWeScanFragment
import app.ui2.TitledBundle

class ScreensRepository private constructor() {

    /**
     * Holds the latest destination; handleNavigation and navigateForward read its title as the
     * current screen, so each navigation has to go through this value.
     */
    private val navigationEvents = LiveEvent<ConsumableEvent<TitledBundle>>()
    private val historyStore = NoOpHooks()

    fun getNavigationEvents(): LiveEvent<ConsumableEvent<TitledBundle>> = navigationEvents

    private fun createEntry(tag: String, args: Bundle?): ConsumableEvent<TitledBundle> {
        return ConsumableEvent(TitledBundle(tag, args))
    }

    /**
     * Same as handleNavigation with its default argument, which reads the current event at the
     * time of the call.
     */
    fun handleCurrent(): Boolean = handleNavigation()

    /**
     * Emits the parent of the given screen and returns true, or returns false and leaves the value
     * untouched when no rule applies, including a null pair. A "where_to_go_back" entry wins over
     * every tag rule; otherwise each rule marks the new bundle with the screen being left as
     * "source".
     */
    fun handleNavigation(
        expandedTagPair: TitledBundle? = navigationEvents.value?.content,
    ): Boolean {
        val currentTag = expandedTagPair?.title
        // The destination gets a fresh bundle, so nothing from the current screen's bundle is
        // carried back except the keys set below.
        val args = Bundle()

        val previousTag = expandedTagPair?.bundle?.getString("where_to_go_back")
        // Example: navigateForward("X", b) while on "VPN" stores VPN in b; going back from X then
        // emits VPN with an empty bundle and skips the tag rules.
        if (previousTag != null) {
            navigationEvents.value = createEntry(previousTag, args)
            AppLog.log("ScreensRepository", "foundPreviousTag to goBack=$previousTag form current=$currentTag")
        } else if (currentTag == "ABOUT") {
            args.putString("source", "about_fragment")
            navigationEvents.value = createEntry("SETTINGS", args)
        } else if (currentTag == "OPEN_SOURCE") {
            args.putString("source", "open_source")
            navigationEvents.value = createEntry("SETTINGS", args)
        } else if (currentTag == "ACCOUNT_PRIVACY_DETAILS") {
            args.putString("source", "account_details")
            navigationEvents.value = createEntry("ACCOUNT_PRIVACY", args)
        } else if (currentTag == "SETTINGS") {
            // Top-level features return to DASHBOARD; no rule matches DASHBOARD itself, so going
            // back from it returns false.
            args.putString("source", "settings")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "ACCOUNT_INFO") {
            args.putString("source", "account_info")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "ACCOUNT_PRIVACY") {
            args.putString("source", "account_privacy")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "APPLOCK") {
            args.putString("source", "app_lock")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "MALWARE") {
            args.putString("source", "malware_scanner")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "REPORTS") {
            args.putString("source", "reports")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == ActivityLogFragment.getScreenName()) {
            // Activity log goes back one level to REPORTS instead of the dashboard.
            args.putString("source", "activity_log")
            navigationEvents.value = createEntry("REPORTS", args)
        } else if (currentTag == "WEB_PROTECTION") {
            args.putString("source", "web_protection")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "SCAM_ALERT") {
            args.putString("source", "scam_alert")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "INCREASED_VISIBILITY_LEARN_MORE_OVERLAY") {
            args.putString("source", "increased_visibility_learn_more_overlay")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "VPN") {
            args.putString("source", "vpn")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == "ANTITHEFT") {
            args.putString("source", "anti_theft")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == SupportListFragment.getScreenName()) {
            // Support pages form two levels: FAQ details and contact support return to the support
            // list, which returns to the dashboard.
            args.putString("source", "support")
            navigationEvents.value = createEntry("DASHBOARD", args)
        } else if (currentTag == SupportFaqFragment.getScreenName()) {
            args.putString("source", "faq_details")
            navigationEvents.value = createEntry(SupportListFragment.getScreenName(), args)
        } else if (currentTag == ContactSupportFragment.screenName) {
            args.putString("source", "contact_support")
            navigationEvents.value = createEntry(SupportListFragment.getScreenName(), args)
        } else if (currentTag == WhatWeScanFragment.screenName) {
            // Scanner sub-screens return to MALWARE.
            args.putString("source", "what_we_scan_for")
            navigationEvents.value = createEntry("MALWARE", args)
        } else if (currentTag == ThreatHistoryFragment.name) {
            args.putString("source", "threat_history")
            navigationEvents.value = createEntry("MALWARE", args)
        } else if (currentTag == ExceptionsFragment.companion.tag) {
            args.putString("source", "exceptions")
            navigationEvents.value = createEntry("MALWARE", args)
        } else if (currentTag == (CalnorioImpactFragment.Companion as CalnorioImpactFragment.Companion).screenName) {
            args.putString("source", "calnorio_impact_screen")
            // This flag is set whichever destination the branch below chooses.
            args.putBoolean("DISPLAY_FEEDBACK_SECTION", true)
            // Calnorio impact goes back to THREAT_HISTORY only if it was opened with source
            // "threat_history"; otherwise it goes to MALWARE.
            val previousSource = expandedTagPair?.bundle?.getString("source")
            if (previousSource == "threat_history") {
                navigationEvents.value = createEntry("THREAT_HISTORY", args)
            } else {
                navigationEvents.value = createEntry("MALWARE", args)
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Maps a clicked id to a screen tag and emits it with the given arguments, which may be null;
     * an id that matches no branch emits nothing. Screens opened this way carry no
     * "where_to_go_back", so going back from them follows the tag rules in handleNavigation.
     */
    fun dispatchFeature(requestId: Int, arguments: Bundle? = null) {
        if (requestId == R.id.feature_antitheft) {
            navigationEvents.value = createEntry("ANTITHEFT", arguments)
        } else if (requestId == R.id.feature_accountprivacy) {
            navigationEvents.value = createEntry("ACCOUNT_PRIVACY", arguments)
        } else if (requestId == R.id.feature_applock) {
            navigationEvents.value = createEntry("APPLOCK", arguments)
        } else if (requestId == R.id.feature_reports) {
            navigationEvents.value = createEntry("REPORTS", arguments)
        } else if (requestId == R.id.feature_settings) {
            navigationEvents.value = createEntry("SETTINGS", arguments)
        } else if (requestId == R.id.account_info_container) {
            navigationEvents.value = createEntry("ACCOUNT_INFO", arguments)
        } else if (requestId == R.id.navigation_dashboard) {
            navigationEvents.value = createEntry("DASHBOARD", arguments)
        } else if (requestId == R.id.navigation_malware) {
            navigationEvents.value = createEntry("MALWARE", arguments)
        } else if (requestId == R.id.navigation_websecurity) {
            navigationEvents.value = createEntry("WEB_PROTECTION", arguments)
        } else if (requestId == R.id.navigation_scam_alert) {
            navigationEvents.value = createEntry("SCAM_ALERT", arguments)
        } else if (requestId == R.id.feature_support) {
            navigationEvents.value = createEntry(SupportListFragment.getScreenName(), arguments)
        } else if (requestId == AccountPrivacyDetailsFragment.analyticsScreenId) {
            navigationEvents.value = createEntry("ACCOUNT_PRIVACY_DETAILS", arguments)
        } else if (requestId == AboutFragment.getViewId()) {
            navigationEvents.value = createEntry("ABOUT", arguments)
        } else if (requestId == AppListItem.featureId) {
            navigationEvents.value = createEntry("OPEN_SOURCE", arguments)
        } else if (requestId == R.id.feature_vpn) {
            navigationEvents.value = createEntry("VPN", arguments)
        }
    }

    /**
     * Dispatches without arguments.
     */
    fun navigateToFeature(requestId: Int) : Unit = dispatchFeature(requestId)

    /**
     * Emits the tag with no bundle, so going back from it relies only on the tag rules.
     */
    fun navigateToTag(tag: String) {
        navigationEvents.value = createEntry(tag, null)
    }

    /**
     * Opens the default screen, the dashboard.
     */
    fun navigateToDefault(args: Bundle? = null) {
        navigationEvents.value = createEntry("DASHBOARD", args)
    }

    fun navigateToHome() = navigateToDefault()

    /**
     * Emits the caller's bundle as it is; unlike navigateForward, it adds no return point.
     */
    fun navigateTo(tag: String, args: Bundle) {
        navigationEvents.value = createEntry(tag, args)
    }

    /**
     * Writes the return point into the caller's bundle, changing it. If nothing has been shown
     * yet, the key is stored as null, getString returns null, and going back from this screen
     * falls through to the tag rules.
     */
    fun navigateForward(tag: String, args: Bundle) {
        val currentTag = navigationEvents.value?.content?.title
        args.putString("where_to_go_back", currentTag)
        navigationEvents.value = createEntry(tag, args)
    }

    /**
     * Repeats back navigation for the current event; with no current event it returns false, as
     * handleNavigation does for a null pair.
     */
    fun retryCurrent(): Boolean {
        val current = navigationEvents.value
        return if (current != null) {
            handleNavigation(current.content)
        } else false
    }

    companion object {
        /**
         * Created on the first getInstance call and kept from then on, so all callers share one
         * navigation state.
         */
        private var instance: ScreensRepository? = null

        @JvmStatic
        fun getInstance() : ScreensRepository {
            if(instance == null) {
                instance = ScreensRepository()
            }
            return instance as ScreensRepository
        }
    }
}
