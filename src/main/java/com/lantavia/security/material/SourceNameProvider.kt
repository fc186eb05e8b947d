package com.lantavia.security.material

/**
 * A screen that names itself as the source of the actions started from it (analytics, app
 * launches).
 */
interface SourceNameProvider {
    val sourceName: String
}
