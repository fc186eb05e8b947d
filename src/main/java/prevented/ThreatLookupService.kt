package prevented

import threat.prevented.ThreatsPreventedDao

/**
 * Looks up what the prevented-threats table knows about a threat: the app name stored for it.
 */
class ThreatLookupService(private val dao: ThreatsPreventedDao) {

    /** Null when the threat was never stored. */
    suspend fun lookup(threatName: String): String? = dao.getAppName(threatName)
}
