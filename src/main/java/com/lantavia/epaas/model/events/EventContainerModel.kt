package com.lantavia.epaas.model.events

import com.lantavia.epaas.sdk.core.Events

/** An SDK event with the time it was wrapped, as handed on to the app. */
internal data class EventContainerModel(
    val eventTimestamp: Long,
    val event: Events
)
