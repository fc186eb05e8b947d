/*
 * Handles push events of type EpaasPushNotification. processEvent accepts only events whose id is
 * that class's name. It decodes the JSON into an EventContainerModel with Moshi, then uses the
 * payload's event value to pick the common or the management notification manager, and passes the
 * emitter through to it. A mutex makes concurrent pushes decode and dispatch one at a time.
 * shouldSendEventToApp decides which events reach the app, and
 * transformEventAndWrapWithEventContainerModel wraps them with the current time.
 */
package u90

import com.squareup.moshi.Moshi
import com.lantavia.epaas.bridge.sdkmodules.event_handler.PushNotificationEventHandler
import com.lantavia.epaas.bridge.sdkmodules.notifications.CommonNotificationManager
import com.lantavia.epaas.bridge.sdkmodules.notifications.ManagementNotificationManager
import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.model.push.EpaasPushNotification
import com.lantavia.epaas.model.push.PushPayloadEventType
import com.lantavia.epaas.model.push.PushPayloadTopicType
import com.lantavia.epaas.sdk.core.Events
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class PushEventHandler(
    private val moshi: Moshi,
    private val commonNotifications: CommonNotificationManager,
    private val managementNotifications: ManagementNotificationManager
) : PushNotificationEventHandler {
    /**
     * Held for each whole parse-and-dispatch in handlePushAction. A waiting caller suspends
     * instead of blocking a thread.
     */
    private val mutex = Mutex()

    override fun isSupportedEpaasSdkEvent(event: Events): Boolean {
        return event is EpaasPushNotification
    }

    override fun isSupportedEventHandler(): Boolean = true

    override suspend fun processEvent(
        eventId: String,
        eventModelJson: String,
        inForeground: Boolean,
        eventEmitter: (EventContainerModel?, Boolean) -> Unit
    ) {
        // The id is compared with the fully qualified class name, so moving or renaming
        // EpaasPushNotification changes the accepted id. Any other id is ignored without a log.
        if (eventId == EpaasPushNotification::class.java.name) {
            handlePushAction(eventModelJson, eventEmitter)
        }
    }

    override fun shouldSendEventToApp(event: Events, isForegroundEventsDataFlow: Boolean?): Boolean {
        // The cast throws ClassCastException for any other Events subtype, so callers must pass
        // only events accepted by isSupportedEpaasSdkEvent. A null flag counts as false.
        return isForwardableForeground(event as EpaasPushNotification, isForegroundEventsDataFlow)
    }

    override fun transformEventAndWrapWithEventContainerModel(event: Events): EventContainerModel? {
        // The timestamp is taken when the event is wrapped, not when the push arrived.
        return EventContainerModel(
            eventTimestamp = System.currentTimeMillis(),
            event = event
        )
    }

    // Parses the push payload and dispatches it to the matching notification manager, one at a time.
    private suspend fun handlePushAction(
        eventModelJson: String,
        eventEmitter: (EventContainerModel?, Boolean) -> Unit
    ) {
        mutex.withLock {
            try {
                // A null decode or a non-push event reaches the elvis branch below, which logs the
                // raw JSON.
                val model =
                    moshi.adapter(EventContainerModel::class.java)
                        .fromJson(eventModelJson)
                (model?.event as? EpaasPushNotification)?.let { epPushNotification ->
                    if (epPushNotification.appFields.event ==
                        PushPayloadEventType.NEW_DEVICE.type
                    ) {
                        commonNotifications.handleCommonPushNotifications(
                            epPushNotification,
                            eventEmitter
                        )
                    } else if (epPushNotification.appFields.event ==
                        PushPayloadEventType.NCC_NEED_MORE_TIME_EVENT.type
                    ) {
                        // The need-more-time and device-stale events both go to the management
                        // manager, but only when it reports support. Otherwise the push is dropped
                        // without a log.
                        if (managementNotifications.isSupportedNotificationManager()) {
                            managementNotifications.handleManagementPushNotifications(
                                epPushNotification,
                                eventEmitter
                            )
                        }
                    } else if (epPushNotification.appFields.event ==
                        PushPayloadEventType.NCC_DEVICE_STALE.type
                    ) {
                        if (managementNotifications.isSupportedNotificationManager()) {
                            managementNotifications.handleManagementPushNotifications(
                                epPushNotification,
                                eventEmitter
                            )
                        }
                    } else {
                        // The message shows the notificationType from the params, which may be
                        // null, not the event value that failed to match.
                        DebugLogger.w(
                            PLUGIN_TAG,
                            "Found unsupported notificationType: " +
                                "${epPushNotification.appFields.notificationParams?.notificationType}"
                        )
                    }
                } ?: DebugLogger.w(PLUGIN_TAG, "handlePushAction - failed to parse json: $eventModelJson")
            } catch (e: Throwable) {
                // Catching Throwable keeps a bad payload or a manager failure inside processEvent.
                // It also catches CancellationException, so a cancellation during dispatch is
                // logged and not propagated.
                DebugLogger.e("$PLUGIN_TAG handlePushAction", "failed", e)
            }
        }
    }

    // only forward push messages into foreground during a foreground data flow,
    // and only if their topic is not a plain notification
    private fun isForwardableForeground(
        pushNotification: EpaasPushNotification,
        isForegroundEventsDataFlow: Boolean?
    ) = isForegroundEventsDataFlow == true &&
        pushNotification.appFields.topic != PushPayloadTopicType.NOTIFICATION.type
}
