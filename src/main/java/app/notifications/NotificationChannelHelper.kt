/*
 * Keeps the app's notification channels and its stored notification settings in line with what the
 * OS reports. syncNotificationSettings compares the system-wide switch and each channel's
 * importance against values saved in preferences, saves the new values and reports every
 * difference through the account manager. The channel-creation method registers a fixed set of
 * seven channels in one call, while updateOffersChannel and getOffersChannelId apply one shared
 * remote-config rule to choose between two offer channel ids. registerChannelBlockReceiver adds a
 * listener for the platform's channel block-state broadcast.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import app.RemoteConfigHelper
import app.ServiceLocator
import com.bd.android.shared.AppLog
import com.lantavia.security.notifications.ChannelOffChecker
import com.ssd.android.vipre.R
import notifications.NotificationBuilder
import androidx.core.app.NotificationManagerCompat as NotificationHelper
import notification.toggleStateName

object NotificationChannelHelper {

    /**
     * Preferences hold the last seen state as 1 or 0, so a report is sent only when the OS switch
     * has flipped since the previous sync, with the new and old states passed in that order.
     */
    fun syncNotificationSettings(context: Context) {
        val previousAppPref = ServiceLocator.getPreferences().getNotificationsState()

        val hasNotifications = NotificationHelper.from(context).areNotificationsEnabled()
        val currentAppPref = if (hasNotifications) 1 else 0

        ServiceLocator.getPreferences().setNotificationsState(currentAppPref) // toggle is ON only if OS notifications switch is also ON
        if (hasNotifications) {
            if (previousAppPref != 1){
                ServiceLocator.getAccountManager().reportSettingChange("notifications", "global_notifications", toggleStateName(1), toggleStateName(previousAppPref))
            }

            // Channels exist only from API 26 onward, so older devices stop after the global
            // switch has been synced.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

            // Channel importance is read only while notifications are globally enabled, so changes
            // made while the switch is off are picked up on a later sync.
            for (it in NotificationHelper.from(context).getNotificationChannels()) {
                if (it == null) continue

                // Each channel's importance is stored under its own id, and a changed value is
                // reported as "id_" plus that id, with new and old importance as strings.
                val previousChannelPref = ServiceLocator.getPreferences().getChannelImportance(it.id)
                val currentChannelPref = it.importance
                ServiceLocator.getPreferences().setChannelImportance(it.id, currentChannelPref)
                if (previousChannelPref != currentChannelPref) {
                    ServiceLocator.getAccountManager().reportSettingChange("notifications", "id_" + it.id, currentChannelPref.toString(), previousChannelPref.toString())
                }
                AppLog.v(NotificationBuilder.TAG, "channel=" + it.id + " hasImportance=" + it.importance)
            }
        } else {
            if (previousAppPref != 0){
                ServiceLocator.getAccountManager().reportSettingChange("notifications", "global_notifications", toggleStateName(0), toggleStateName(previousAppPref))
            }

            AppLog.v(NotificationBuilder.TAG, "The general Show notifications switch is OFF.")
        }
    }

    /** Creates the app's notification channels. */
    fun createNotificationChannels2(context: Context) {
        val lst = mutableListOf<NotificationChannel>()
        lst.add(NotificationChannel("APP_STATE", context.getString(R.string.notif_cat_app_state), NotificationManager.IMPORTANCE_HIGH).apply {
            description = context.getString(R.string.notif_cat_app_state_desc)
        })
        lst.add(NotificationChannel("HIGH_PRIORITY", context.getString(R.string.notif_cat_high_priority), NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(R.string.notif_cat_high_priority_desc)
        })
        lst.add(NotificationChannel("SECURITY", context.getString(R.string.notif_cat_security), NotificationManager.IMPORTANCE_LOW).apply {
            description = context.getString(R.string.notif_cat_security_desc)
        })
        lst.add(NotificationChannel("PRIVACY", context.getString(R.string.notif_cat_privacy), NotificationManager.IMPORTANCE_LOW).apply {
            description = context.getString(R.string.notif_cat_privacy_desc)
        })
        lst.add(NotificationChannel("FEATURE_ACTIVATION", context.getString(R.string.notif_cat_feature_activation), NotificationManager.IMPORTANCE_LOW).apply {
            enableLights(true)
            lightColor = Color.RED
            description = context.getString(R.string.notif_cat_feature_activation_desc)
        })
        lst.add(NotificationChannel("OFFERS", context.getString(R.string.notif_cat_offers), NotificationManager.IMPORTANCE_LOW).apply {
            enableLights(true)
            lightColor = Color.RED
            description = context.getString(R.string.notif_cat_offers_desc)
        })
        lst.add(NotificationChannel("FGND_SERVICES", context.getString(R.string.notif_cat_foreground_services), NotificationManager.IMPORTANCE_LOW).apply {
            // The {app_name_long} placeholder in the description is filled with the long app name
            // before the channel is registered.
            description = context.getString(R.string.notif_cat_foreground_services_desc).replace("{app_name_long}", context.getString(R.string.app_name_long))
            setShowBadge(false)
        })

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannels(lst)
    }

    fun registerChannelBlockReceiver(context: Context) {
        val filter = IntentFilter("android.app.action.NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED")
        context.registerReceiver(ChannelOffChecker(), filter)
    }

    /**
     * The app cannot raise an existing channel's importance, so a second id, "OFFERS_HIGH", is
     * used. If the remote value is IMPORTANCE_DEFAULT (3), "OFFERS_HIGH" is chosen. Any other
     * value keeps "OFFERS", with that value passed as its importance. For example, a value of 2
     * gives "OFFERS" at importance 2.
     */
    fun updateOffersChannel(context: Context) {
        val importance =
            RemoteConfigHelper.getInstance().getInt("bms_upsell_notifications_importance")
        val channelId: String = when (importance) {
            NotificationManager.IMPORTANCE_DEFAULT -> {
                "OFFERS_HIGH"
            }

            else -> {
                "OFFERS"
            }
        }
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.notif_cat_offers),
            importance,
        ).apply {
            enableLights(true)
            lightColor = Color.RED
            description = context.getString(R.string.notif_cat_offers_desc)
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only one offer channel is kept. If the other id exists, it is deleted and the chosen one
        // is created. If the chosen id already exists and the other does not, nothing changes. A
        // channel is created only when neither step has already found it.
        when (channelId) {
            "OFFERS" -> {
                if (notificationManager.getNotificationChannel("OFFERS_HIGH") != null) {
                    notificationManager.deleteNotificationChannel("OFFERS_HIGH")
                    notificationManager.createNotificationChannel(channel)
                } else if (notificationManager.getNotificationChannel("OFFERS") == null) {
                    notificationManager.createNotificationChannel(channel)
                }
            }

            "OFFERS_HIGH" -> {
                if (notificationManager.getNotificationChannel("OFFERS") != null) {
                    notificationManager.deleteNotificationChannel("OFFERS")
                    notificationManager.createNotificationChannel(channel)
                } else if (notificationManager.getNotificationChannel("OFFERS_HIGH") == null) {
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }
    }

    /**
     * This must use the same rule as updateOffersChannel so that offer notifications are posted to
     * the channel that method keeps.
     */
    fun getOffersChannelId(): String {
        val importance =
            RemoteConfigHelper.getInstance().getInt("bms_upsell_notifications_importance")
        return if (importance == NotificationManager.IMPORTANCE_DEFAULT) "OFFERS_HIGH" else "OFFERS"
    }
}
