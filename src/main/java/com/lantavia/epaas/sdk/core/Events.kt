package com.lantavia.epaas.sdk.core

/** An event of the EPaaS SDK that the bridge's handlers take or hand on to the app. */
interface Events
