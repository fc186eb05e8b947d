// Stand-in for the EPaaS SDK's settings service, which reads the app's notification settings from
// the vendor's servers: it asks the server at connect_server_url (JSON-RPC "get_settings" at
// epaas/settings, through the ConnectApi stand-in) on each call and reads its answer.
package com.lantavia.epaas.datasource.services.commands

import api.ConnectApi
import org.json.JSONObject

data class ChannelSettings(val id: String, val name: String, val importance: Int)

data class NewDeviceNotificationSettings(
    val id: Int,
    val title: String,
    val message: String,
    val iconResName: String,
    val iconResDefType: String,
    val channelSettings: ChannelSettings
)

data class CommonSettings(val newDeviceNotificationSettings: NewDeviceNotificationSettings?)

class CommonSettingsService {
    /** The server's settings; without an answer (or without new-device settings in it) none. */
    fun getSettings(): CommonSettings {
        val result = ConnectApi().request("epaas/settings", "get_settings", null, null).json
        return CommonSettings(result?.optJSONObject("new_device_notification")?.let(::newDevice))
    }

    private fun newDevice(json: JSONObject): NewDeviceNotificationSettings? = try {
        val channel = json.getJSONObject("channel")
        NewDeviceNotificationSettings(
            json.getInt("id"), json.getString("title"), json.getString("message"),
            json.getString("icon_res_name"), json.getString("icon_res_def_type"),
            ChannelSettings(channel.getString("id"), channel.getString("name"), channel.getInt("importance"))
        )
    } catch (e: Exception) {
        null
    }
}
