package com.lantavia.epaas.moshi.adapter

import bv.f_2
import bv.h_2
import bv.k_2
import bv.r_2
import bv.x_2
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG
import org.json.JSONObject

class JSONObjectAdapter : h_2<JSONObject>() {
    @f_2
    override fun fromJson(reader: k_2): JSONObject? {
        // Any exception while building the JSONObject, including a value that is not a map, yields
        // null instead of failing the parse.
        return reader.L()?.let {
            try {
                JSONObject(it as Map<Any, Any>)
            } catch (ex: Exception) {
                null
            }
        }
    }

    @x_2
    override fun toJson(writer: r_2, value: JSONObject?) {
        // A failed conversion is logged and not rethrown.
        value?.let {
            try {
                writer.p(
                    k_2.u(
                        t50.e_2().i0(it.toString())
                    ).L()
                )
            } catch (ex: Exception) {
                DebugLogger.e(PLUGIN_TAG, "JSONObjectAdapter toJson encountered error $ex")
            }
        } ?: writer.r()
    }
}
