package app.threat

/**
 * Listener of the on-demand scans: started, cancelled, and finished with the scanned and infected
 * counts and the infections per detection type.
 */
interface ThreatScanCallback {
    fun onScanFinished(ts: Long, totalFiles: Int, infectedFiles: Int, infectionTypesCount: Map<String, Int>)

    fun isEnabled(): Boolean = true

    fun onStarted() {}

    fun onCancelled()
}
