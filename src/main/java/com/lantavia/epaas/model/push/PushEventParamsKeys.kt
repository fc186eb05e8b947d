/*
 * Key names inside a push's event params. DEVICE_ID matches the literal the new-device handler
 * reads.
 */
package com.lantavia.epaas.model.push

object PushEventParamsKeys {
    const val DEVICE_ID = "device_id"
    const val PROFILE_ID = "profile_id"
    const val PROFILE_NAME = "profile_name"
}
