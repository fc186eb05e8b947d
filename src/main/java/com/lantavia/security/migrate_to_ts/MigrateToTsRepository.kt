/*
 * Decides whether a user can move to the TS product and drives that move. Eligibility combines
 * cloud-client account data with the purchased store SKU, and the trial is requested through the
 * subscriptions service. startMigration is the entry point once a user qualifies: it schedules a
 * notification-removal job and a trial reminder through JobScheduler, marks migration started in
 * preferences, clears the migration cards and posts notification 1008. resetMigrationState cancels
 * both jobs by the same action strings, disables MigrateToTsReceiver and dismisses that
 * notification. All shared state lives in ServiceLocator services and the scheduled jobs, not in
 * this object.
 */
package com.lantavia.security.migrate_to_ts

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import billing.GoogleBillingRepository
import billing.SkuCatalog
import com.bd.android.shared.scheduler.JobScheduler
import com.lantavia.security.AppConfig
import com.lantavia.security.ec.Analytics
import com.lantavia.security.material.MainActivity
import com.lantavia.security.receivers.DismissNotificationReceiver
import com.ssd.android.vipre.R
import app.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import migration.MigrateToTsFragment
import notifications.NotificationBuilder
import java.util.concurrent.TimeUnit
import util.ActivityLauncher

object MigrateToTsRepository {

    // Code that activates the TS trial
    private const val TRIAL_CODE = "TS_TRIAL_CODE_PLACEHOLDER"

    /**
     * Day windows for isEligibleForMigration, checked with until, so the lower bound is included
     * and the upper excluded: a monthly plan qualifies with 10 to 25 days remaining, a yearly plan
     * with 60 to 335.
     */
    private const val IN_APP_EXPIRATION_MIN = 10
    private const val IN_APP_EXPIRATION_MAX = 26
    private const val ONE_YEAR_EXPIRATION_MIN = 60
    private const val ONE_YEAR_EXPIRATION_MAX = 336
    /**
     * The REMOVE_NOTIFICATION job is scheduled this many days after startMigration.
     */
    private const val NOTIFICATION_REMOVE_WITHIN_DAYS = 15L
    /**
     * Shared by posting, dismissal and the active-notification lookup, so all three act on the
     * same notification.
     */
    private const val NOTIFICATION_ID = 1008
    /**
     * Compared against SkuCatalog.getSkuType and produced by getDefaultSubscriptionPeriod;
     * getTrialDays maps each to the trial-day constants below.
     */
    private const val SUBSCRIPTION_PERIOD_1M = "P1M"
    private const val SUBSCRIPTION_PERIOD_1Y = "P1Y"
    private const val FREE_TRIAL_DAYS_1M = 30L
    private const val FREE_TRIAL_DAYS_1Y = 60L

    /**
     * && stops at the first false, so the later checks, including the SKU lookup inside
     * isEligibleForMigration, run only for standalone end-user accounts with a recurrent or
     * one-time purchase.
     */
    fun isMigrationEligible(): Boolean {
        return hasMatchingStoreProduct() &&
               isEndUserAccount() &&
               isBillingPurchase() &&
               isEligibleForMigration()
    }

    fun isTrialCodeApplied(): Boolean {
        val status = ServiceLocator.getSubscriptions().requestTrial(
            TRIAL_CODE,
            AppConfig.connectAppFullId,
            true
        )
        // Only these two status codes from requestTrial count as applied; any other value yields
        // false.
        return status == 2000 ||
               status == 4000
    }

    fun isTsAvailable(): Boolean {
        // The config flag alone grants access; the stored preference is consulted only when the
        // flag is off.
        return if (AppConfig.hasTsTrialEnabled) {
            true
        } else {
            ServiceLocator.getPreferences().hasTsAccess()
        }
    }

    /**
     * Runs the trial request on the IO dispatcher and returns its raw status, so a main-thread
     * caller suspends instead of blocking.
     */
    suspend fun applyTSTrialCode(): Int = withContext(Dispatchers.IO) {
        ServiceLocator.getSubscriptions().requestTrial(
                TRIAL_CODE,
                AppConfig.connectAppFullId,
                false
        )
    }

    /**
     * The worker runs only with a network connection and a battery that is not low. Each call
     * enqueues a new one-time request, since no unique work name is used.
     */
    fun enqueueMigrateWorker(context: Context) {
        val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val workRequest = OneTimeWorkRequestBuilder<MigrateToTsWorker>()
                .setConstraints(constraints)
                .build()

        WorkManager.getInstance(context).enqueue(workRequest)
    }

    fun dismissStaleNotification(context: Context) {
        // activeNotifications needs API 23, so below that the analytics event is skipped but the
        // notification is still dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val hadNotification = notificationManager.activeNotifications?.any { it.id == NOTIFICATION_ID } == true
            if (hadNotification) {
                // Tracked only when notification 1008 was actually showing, so dismissing an
                // absent notification records no event.
                Analytics.getInstance().trackCardEvent("migrate_to_ts",null, "auto_dismiss", false)
            }
        }
        ActivityLauncher.dismissNotification(NOTIFICATION_ID, context)
    }

    /**
     * Unlike dismissStaleNotification, this also cancels the pending removal job and records no
     * analytics.
     */
    fun cancelNotification(context: Context) {
        ActivityLauncher.dismissNotification(NOTIFICATION_ID, context)
        JobScheduler.getInstance(context).cancel("com.lantavia.security.action.REMOVE_NOTIFICATION")
    }

    /**
     * Does nothing while migration is disabled in preferences. The delay is sent in seconds: the
     * default 7 days becomes 604800.
     */
    fun scheduleTrialReminder(context: Context, daysFromNow: Long = 7) {
        if(ServiceLocator.getPreferences().isMigrationEnabled()) {
            JobScheduler.getInstance(context).schedule(
                0,
                "com.lantavia.security.action.MIGRATE_TO_TS_TRIAL",
                null,
                TimeUnit.DAYS.toSeconds(daysFromNow),
                true,
                false
            )
        }
    }

    fun enableMigrationReceiver(context: Context) {
        // Returning early here means neither the receiver nor the worker is started while
        // migration is disabled.
        if(!ServiceLocator.getPreferences().isMigrationEnabled()) return
        MigrateToTsReceiver.enableReceiver(context.applicationContext)
        // start the worker when no trial start time was stored yet
        if (ServiceLocator.getPreferences().getTrialStartTime() == 0L) {
            enqueueMigrateWorker(context)
        }
    }

    /**
     * Cancels both scheduled jobs before disabling the receiver; dismissStaleNotification then
     * records auto_dismiss only if the notification was still shown.
     */
    fun resetMigrationState(context: Context) {
        cancelMigrateAlarms(context)
        MigrateToTsReceiver.disableReceiver(context.applicationContext)
        dismissStaleNotification(context)
    }

    /**
     * The removal job is scheduled first, then the started flag is stored, then the reminder is
     * scheduled for the plan's trial length. The reminder is skipped if isMigrationEnabled is
     * false at that moment.
     */
    fun startMigration(context: Context) {
        scheduleRemoveNotification(context)
        ServiceLocator.getPreferences().markMigrationStarted()
        scheduleTrialReminder(context, getTrialDays())
        clearMigrateCards()
        showMigrateNotification(context)
    }

    /**
     * Prefers the period of the purchased subscription SKU; when none is found or its type is
     * null, falls back to a guess from days remaining.
     */
    private fun getSubscriptionPeriod(): String {
        val skuPackage = GoogleBillingRepository.findPurchasedSku(SkuCatalog.subscriptionSkuIds)
        return if (skuPackage != null) {
            SkuCatalog.getSkuType(skuPackage) ?: getDefaultSubscriptionPeriod()
        } else {
            getDefaultSubscriptionPeriod()
        }
    }

    /**
     * P1Y gives a 60-day reminder; P1M and any other period string give 30.
     */
    private fun getTrialDays(): Long = when (getSubscriptionPeriod()) {
        SUBSCRIPTION_PERIOD_1M -> FREE_TRIAL_DAYS_1M
        SUBSCRIPTION_PERIOD_1Y -> FREE_TRIAL_DAYS_1Y
        else -> FREE_TRIAL_DAYS_1M
    }

    private fun getDefaultSubscriptionPeriod(): String {
        val daysRemaining = ServiceLocator.getCloudClient().getDaysRemaining()
        // 30 days or fewer counts as monthly, 31 or more as yearly.
        return if (daysRemaining <= 30) SUBSCRIPTION_PERIOD_1M else SUBSCRIPTION_PERIOD_1Y
    }

    private fun cancelMigrateAlarms(context: Context) {
        JobScheduler.getInstance(context).cancel("com.lantavia.security.action.MIGRATE_TO_TS_TRIAL")
        JobScheduler.getInstance(context).cancel("com.lantavia.security.action.REMOVE_NOTIFICATION")
    }

    private fun hasMatchingStoreProduct(): Boolean {
        return ServiceLocator.getCloudClient().getBundleName() == AppConfig.bundleNameStandalone
    }

    private fun isEndUserAccount(): Boolean {
        return ServiceLocator.getCloudClient().getAccountType() == "end_user"
    }

    private fun isBillingPurchase(): Boolean {
        return ServiceLocator.getCloudClient().getPurchaseType() == "recurrent" ||
               ServiceLocator.getCloudClient().getPurchaseType() == "one-time"
    }

    /**
     * Example: a monthly plan with 25 days left qualifies, with 26 it does not; a yearly plan with
     * 60 days qualifies. Any other period string is never eligible.
     */
    private fun isEligibleForMigration(): Boolean {
        val subscriptionPeriod = getSubscriptionPeriod()
        val daysRemaining = ServiceLocator.getCloudClient().getDaysRemaining()

        return when {
            subscriptionPeriod == SUBSCRIPTION_PERIOD_1M ->
                daysRemaining in IN_APP_EXPIRATION_MIN until IN_APP_EXPIRATION_MAX
            subscriptionPeriod == SUBSCRIPTION_PERIOD_1Y ->
                daysRemaining in ONE_YEAR_EXPIRATION_MIN until ONE_YEAR_EXPIRATION_MAX
            else -> false
        }
    }

    /**
     * Removes both migration cards and also marks the start card dismissed.
     */
    private fun clearMigrateCards() {
        ServiceLocator.getSecurityManager().removeCard("CARD_MIGRATE_TO_TS_START")
        ServiceLocator.getSecurityManager().removeCard("CARD_MIGRATE_TO_TS_EMAIl")
        ServiceLocator.getSecurityManager().dismissCard("CARD_MIGRATE_TO_TS_START")
    }

    /**
     * Schedules REMOVE_NOTIFICATION 15 days (1296000 seconds) ahead; cancelNotification and
     * cancelMigrateAlarms cancel it by the same action string.
     */
    private fun scheduleRemoveNotification(context: Context) {
        JobScheduler.getInstance(context).schedule(
            0,
            "com.lantavia.security.action.REMOVE_NOTIFICATION",
            null,
            TimeUnit.DAYS.toSeconds(NOTIFICATION_REMOVE_WITHIN_DAYS),
            false,
            false
        )
    }

    private fun showMigrateNotification(context: Context) {
        // The card id embeds the install id and goes to both the dismiss intent and the shown
        // event, so both analytics events share one identifier.
        val cardId = "notification_ts_trial_${ServiceLocator.getPreferences().getInstallId()}"
        val dismissPendingIntent = DismissNotificationReceiver.createPendingIntent(context, "migrate_to_ts", cardId)
        val notificationPendingIntent = createNotificationIntent(context)

        NotificationBuilder.show(
            context,
            "FEATURE_ACTIVATION",
            NOTIFICATION_ID,
            context.getString(R.string.migrate_to_ts_notification_title),
            context.getString(R.string.migrate_to_ts_notification_text),
            R.drawable.notification_app_logo,
            R.color.notification_icon_color,
            true, false, false,
            notificationPendingIntent,
            dismissPendingIntent,
            false
        )

        Analytics.getInstance().trackCardEvent("migrate_to_ts", cardId, "shown", false)
    }

    private fun createNotificationIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP reuses an
            // existing MainActivity by clearing the activities above it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("tab", R.id.navigation_dashboard)
            putExtra("source", "notification_ts_trial")
            // Opens the dashboard tab and flags the launch as coming from the trial notification
            // under MigrateToTsFragment's key.
            putExtra(MigrateToTsFragment.readFromTrialKey(), true)
        }

        // The request code is the current time truncated to Int, so successive notifications get
        // distinct PendingIntents instead of sharing one.
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            getPendingIntentFlags()
        )
    }

    /**
     * FLAG_IMMUTABLE exists from API 23 on; FLAG_CANCEL_CURRENT replaces any matching earlier
     * PendingIntent.
     */
    private fun getPendingIntentFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
}
