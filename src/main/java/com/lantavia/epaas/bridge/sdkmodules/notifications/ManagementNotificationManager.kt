package com.lantavia.epaas.bridge.sdkmodules.notifications

import app.modules.FeatureManager
import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.model.push.EpaasPushNotification

/**
 * The pushes about a managed device (more time asked, device stale): they concern the parental
 * control module, so they are handled only while that module is on, by handing them to the app.
 */
internal class ManagementNotificationManager {
    fun isSupportedNotificationManager(): Boolean = FeatureManager.INSTANCE.isPcaasEnabled()

    fun handleManagementPushNotifications(
        epaasPushNotification: EpaasPushNotification,
        eventEmitter: (EventContainerModel, Boolean) -> Unit
    ) {
        eventEmitter(EventContainerModel(System.currentTimeMillis(), epaasPushNotification), true)
    }
}
