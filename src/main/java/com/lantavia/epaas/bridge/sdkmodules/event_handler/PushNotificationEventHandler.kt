package com.lantavia.epaas.bridge.sdkmodules.event_handler

import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.sdk.core.Events

/** A handler the SDK hands its push events to. */
internal interface PushNotificationEventHandler {
    fun isSupportedEpaasSdkEvent(event: Events): Boolean

    fun isSupportedEventHandler(): Boolean

    suspend fun processEvent(
        eventId: String,
        eventModelJson: String,
        inForeground: Boolean,
        eventEmitter: (EventContainerModel?, Boolean) -> Unit
    )

    fun shouldSendEventToApp(event: Events, isForegroundEventsDataFlow: Boolean?): Boolean

    fun transformEventAndWrapWithEventContainerModel(event: Events): EventContainerModel?
}
