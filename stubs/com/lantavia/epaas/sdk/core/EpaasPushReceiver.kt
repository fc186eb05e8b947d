// Stand-in for the EPaaS SDK's push intake: the SDK takes the pushes meant for it (the push SDK's
// local broadcast "com.lantavia.fcm.intent.RECEIVE" with data bdpush://epaas and the push's JSON in
// the "data" extra), parses them with the bridge's Moshi models and hands each event its handlers
// support (u90.PushEventHandler) to them, off the main thread.
package com.lantavia.epaas.sdk.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lantavia.epaas.bridge.sdkmodules.event_handler.PushNotificationEventHandler
import com.lantavia.epaas.bridge.sdkmodules.notifications.CommonNotificationManager
import com.lantavia.epaas.bridge.sdkmodules.notifications.ManagementNotificationManager
import com.lantavia.epaas.datasource.services.commands.CommonSettingsService
import com.lantavia.epaas.framework.EpaasNotificationsManager
import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.model.push.EpaasPushNotification
import com.lantavia.epaas.moshi.adapter.JSONObjectAdapter
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import u90.PushEventHandler
import v90.a_2

internal class EpaasPushReceiver private constructor(private val moshi: Moshi, private val handler: PushNotificationEventHandler) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.getStringExtra("data") ?: return
        val event = try {
            moshi.adapter(Events::class.java).fromJson(data)
        } catch (e: Exception) {
            DebugLogger.e(PLUGIN_TAG, "push not parsed: $data", e)
            null
        } ?: return
        if (!handler.isSupportedEventHandler() || !handler.isSupportedEpaasSdkEvent(event)) return
        val container = handler.transformEventAndWrapWithEventContainerModel(event) ?: return
        val json = moshi.adapter(EventContainerModel::class.java).toJson(container)
        CoroutineScope(Dispatchers.IO).launch {
            handler.processEvent(event.javaClass.name, json, false) { emitted, _ ->
                DebugLogger.d(PLUGIN_TAG, "event for the app: $emitted")
            }
        }
    }

    /** The SDK's events are its pushes. */
    private class EventsAdapter(private val push: JsonAdapter<EpaasPushNotification>) : JsonAdapter<Events>() {
        override fun fromJson(reader: JsonReader): Events? = push.fromJson(reader)

        override fun toJson(writer: JsonWriter, value: Events?) = push.toJson(writer, value as EpaasPushNotification?)
    }

    companion object {
        private var registeredWith: LocalBroadcastManager? = null

        /** Starts taking the SDK's pushes (once per process, whose pushes come through one broadcast manager). */
        @JvmStatic
        @Synchronized
        fun register(context: Context) {
            val app = context.applicationContext
            val broadcasts = LocalBroadcastManager.getInstance(app)
            if (broadcasts === registeredWith) return
            val base = Moshi.Builder().add(JSONObject::class.java, JSONObjectAdapter()).addLast(KotlinJsonAdapterFactory()).build()
            val moshi = base.newBuilder().add(Events::class.java, EventsAdapter(base.adapter(EpaasPushNotification::class.java))).build()
            val common = CommonNotificationManager(app, moshi, EpaasNotificationsManager(), CommonSettingsService(), a_2())
            val receiver = EpaasPushReceiver(moshi, PushEventHandler(moshi, common, ManagementNotificationManager()))
            val filter = IntentFilter("com.lantavia.fcm.intent.RECEIVE")
            filter.addDataScheme("bdpush")
            filter.addDataAuthority("epaas", null)
            broadcasts.registerReceiver(receiver, filter)
            registeredWith = broadcasts
        }
    }
}
