/*
 * Moshi adapter that converts JSON to and from an org.json JSONObject by going through Moshi's
 * generic value tree of maps, lists and primitives.
 */
package com.lantavia.epaas.moshi.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG
import okio.Buffer
import org.json.JSONObject

class JSONObjectAdapter : JsonAdapter<JSONObject>() {
    @FromJson
    override fun fromJson(reader: JsonReader): JSONObject? {
        return reader.readJsonValue()?.let {
            try {
                // readJsonValue yields a Map only for a JSON object, so an array or a bare value
                // fails the cast and returns null instead of throwing.
                JSONObject(it as Map<Any, Any>)
            } catch (ex: Exception) {
                null
            }
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: JSONObject?) {
        value?.let {
            try {
                // Prints the object to text, reparses it into a value tree and writes that tree,
                // so nested objects come out as JSON, not as quoted strings.
                writer.jsonValue(
                    JsonReader.of(
                        Buffer().writeUtf8(it.toString())
                    ).readJsonValue()
                )
            } catch (ex: Exception) {
                // On failure the error is only logged and the exception does not reach the caller.
                DebugLogger.e(PLUGIN_TAG, "JSONObjectAdapter toJson encountered error $ex")
            }
        } ?: writer.nullValue()
    }
}
