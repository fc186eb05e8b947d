package v90

import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.model.notifications.NotificationPayload

/** The in-app notifications: hands each entry to the app as an event of its own. */
internal class a_2 {
    fun a(payload: NotificationPayload, eventEmitter: (EventContainerModel, Boolean) -> Unit) {
        eventEmitter(EventContainerModel(System.currentTimeMillis(), payload), true)
    }
}
