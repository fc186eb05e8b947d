/*
 * Keeps a capped threat history in the DetectionRecord table, together with RcaEvent rows, and
 * exposes it as blocking queries, LiveData streams and suspend calls. New entries come in through
 * insertThreat with four arguments. It skips whitelisted detections and prunes the oldest record
 * when exactly 30 exist. It then fills an empty description from the threats-prevented repository
 * and saves a ThreatHistoryEntry stamped with Clock.now(). Pruning deletes events referenced only
 * once, then the record, then every event that no record column still names. Detection rows pair a
 * record with its events, and the event-count checks read them.
 */
package app.explainable.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.ServiceLocator
import app.calnorio.CalnorioImpactRequestUtils
import app.threat.AntimalwareHelper
import app.threats.DetectionRecord
import app.threats.RcaEvent
import app.threats.ThreatHistoryEntry
import com.bd.android.shared.AppLog
import time.Clock
import db.CrossRef
import db.Detection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

@Dao
interface ExplainableDetectionsDAO {
    /**
     * Returns null when no row has this exact threatName.
     */
    @Query("SELECT * FROM DetectionRecord WHERE threatName = :threatName")
    fun getDetection(threatName: String): Detection?

    @Query("SELECT * FROM DetectionRecord WHERE threatName = :threatName")
    fun getDetectionLiveData(threatName: String): LiveData<Detection?>

    @Transaction
    @Query("SELECT count(*) FROM DetectionRecord ")
    suspend fun getThreatCount(): Int

    /**
     * REPLACE means a CrossRef whose key already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetection(detection: CrossRef)

    @Query("SELECT * FROM DetectionRecord ORDER BY timestamp DESC")
    fun getAllDetectionsLiveData(): LiveData<List<Detection>>

    @Query("SELECT count(*) FROM DetectionRecord ")
    fun getThreatCountLiveData(): LiveData<Int>

    /**
     * The inner query takes the 30 highest ids, and MIN gives the lowest of them. The outer query
     * then returns the lowest id at or below that, which is the table's lowest id. For example,
     * with ids 5 to 40 the top 30 are 11 to 40, MIN is 11, and the result is the name at id 5.
     */
    @Transaction
    @Query(
        "SELECT threatName FROM DetectionRecord WHERE id <= " +
                "(SELECT MIN(id) FROM (SELECT id FROM DetectionRecord ORDER BY id DESC LIMIT 30)) ORDER BY id ASC LIMIT 1",
    )
    suspend fun getOldestThreatName(): String

    @Transaction
    @Query("UPDATE DetectionRecord SET timestamp = :timestamp WHERE threatName = :threatName")
    suspend fun updateThreatTimestamp(
        threatName: String,
        timestamp: Long,
    )

    // No transaction around it: getDetection runs on another thread and opens its own, which would
    // wait for this one for ever.
    suspend fun checkIfDetectionHasMoreThanThreeEvents(threatName: String): Boolean = runBlocking {
        // Yields true only when the detection exists and holds three or more events. A missing row
        // or null event list gives false.
        val deferredResult = async(Dispatchers.IO) {
            val detection = getDetection(threatName)
            delay(1000)

            val events = detection?.events
            events != null && events.size >= 3
        }
        deferredResult.await()
    }

    @Transaction
    suspend fun getAllThreatsList(): List<String> = runBlocking {
        val deferredResult = async(Dispatchers.IO) {
            val threats = getAllThreatEntries()
            delay(1000)

            // Reduces each record to its threatName, in the table's row order.
            threats.map { it?.threatName!! }
        }
        deferredResult.await()
    }

    @Transaction
    @Query("UPDATE DetectionRecord SET threatId = :threatId, description = :description WHERE threatName = :threatName")
    suspend fun updateThreatFields(
        threatName: String,
        threatId: String,
        description: String,
    )

    @Transaction
    @Query("SELECT * FROM DetectionRecord WHERE threatName = :threatName")
    fun getThreatRecord(threatName: String): DetectionRecord?

    @Transaction
    @Query("SELECT * FROM DetectionRecord")
    fun getAllThreatsLiveData(): LiveData<List<ThreatHistoryEntry>>

    @Transaction
    @Query("SELECT * FROM DetectionRecord")
    fun getAllThreats(): List<ThreatHistoryEntry?>

    @Transaction
    @Query("SELECT * FROM DetectionRecord")
    fun getAllThreatEntries(): List<DetectionRecord?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertThreat(threat: DetectionRecord)

    @Delete
    suspend fun deleteThreat(record: DetectionRecord)

    /**
     * Returns one matching event, or null when none carries this threatId.
     */
    @Query("SELECT * FROM RcaEvent WHERE threatId = :threatId ")
    fun getEvent(threatId: String): RcaEvent?

    @Query("SELECT count(*) FROM RcaEvent WHERE threatId = :threatId ")
    fun countEventsByThreatId(threatId: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(threat: RcaEvent)

    @Delete
    suspend fun deleteEvent(event: RcaEvent)

    @Query("SELECT count(*) FROM DetectionRecord WHERE threatName = :threatName")
    fun countThreatsWithName(threatName: String): Int

    /**
     * An event survives if its threatId equals any record's urlThreatName, macId, appId or
     * threatName. All others are removed.
     */
    @Query(
        """
        DELETE FROM RcaEvent
        WHERE threatId NOT IN (SELECT urlThreatName FROM DetectionRecord)
        AND threatId NOT IN (SELECT macId FROM DetectionRecord)
        AND threatId NOT IN (SELECT appId FROM DetectionRecord)
        AND threatId NOT IN (SELECT threatName FROM DetectionRecord)
        """,
    )
    suspend fun deleteOrphanEvents()

    /**
     * Writes the history entry straight into the DetectionRecord table. An entry whose key already
     * exists replaces the old row.
     */
    @Insert(entity = DetectionRecord::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveThreat(detection: ThreatHistoryEntry)

    @Transaction
    suspend fun deleteTheOldestThreatHistoryWithValidation() {
        // 1. Only delete when the history holds exactly 30 entries
        val threatCount = getThreatCount()
        // Pruning only happens at exactly 30 records. With 29 or 31 nothing is deleted here, and
        // the orphan cleanup below is skipped too.
        if (threatCount != 30) return

        // 2. Identify the first transition
        val transition = getDetection(getOldestThreatName()) // Find the earliest transition to delete

        // Make sure the transition and its DetectionRecord are non-null
        val detection = transition?.record
        // The record is deleted only when exactly one row carries its threatName, so duplicated
        // names are left intact.
        val threatName = detection?.threatName

        // 3. Conditionally delete the transition
        if (transition != null && detection != null && threatName != null && countThreatsWithName(threatName) == 1) {
            // Delete the associated RcaEvents first
            transition.events?.forEach { event ->
                val count = countEventsByThreatId(event.threatId)
                // Events whose threatId is shared by another RcaEvent row are kept. Those no
                // longer linked to any record are caught by deleteOrphanEvents afterwards.
                if(count == 1) {
                    deleteEvent(event)
                }
            }

            // Then delete the DetectionRecord
            deleteThreat(detection)
        }

        // Call the cleanup function at the end
        deleteOrphanEvents()
    }

    @Transaction
    suspend fun getLatestThreatsWithMoreThan3Events() : List<Long?> = runBlocking {
        val deferredResult = async(Dispatchers.IO) {

            val allHistory = getAllThreats()
            delay(100)

            val threatsWithMoreThan3Events = mutableListOf<ThreatHistoryEntry?>()

            // Each entry's name is prefixed before lookup, so the check reads the detection stored
            // under the prefixed form.
            allHistory.forEach { threat  ->

                val prefixed = CalnorioImpactRequestUtils.prefixThreatName(
                    threat?.threatName!!,
                )

                if (checkIfDetectionHasMoreThanThreeEvents(prefixed)) {

                    threatsWithMoreThan3Events.add(threat  )
                }
            }

            // Sort threatsWithMoreThan3Events based on timestamp (highest to lowest)
            threatsWithMoreThan3Events.sortedByDescending { threat  ->
                threat?.timestamp
            }.map{
                // Only the timestamps are returned, newest first. A null timestamp sorts as
                // smallest and ends up last.
                it?.timestamp
            }
        }
        deferredResult.await()
    }

    @Transaction
    suspend fun insertThreat(threatName: String, threatId: String,  threatDescription: String, isDetection: Boolean)
    {
        // Whitelisted detections are not recorded
        if(isDetection && AntimalwareHelper.getInstance().isWhitelisted(threatName)){
            return
        }

        // Pruning runs before the save. At 30 records the oldest goes first, so one insert brings
        // the count back to 30 rather than 31.
        deleteTheOldestThreatHistoryWithValidation()

        val threatsDescription = ServiceLocator.getThreatsPreventedRepository().lookup(threatName)

        var description = threatDescription

        // The repository text is used only for a detection whose caller passed an empty
        // description. A null lookup leaves it empty.
        if (isDetection && description == "") {
            if(threatsDescription != null )
                description = threatsDescription
        }

        // The stored threatId is the prefixed form, while threatName is kept as passed.
        val prefixed = CalnorioImpactRequestUtils.prefixThreatName(
            threatId,
        )

        // The arguments are positional: name, prefixed id, description, current time, detection
        // flag.
        val threat = ThreatHistoryEntry(
            threatName,
            prefixed,
            description,
            Clock.now(),
            isDetection
        )

        saveThreat(threat)
        // Logs the saved entry under the explainable detections tag.
        AppLog.v(
            ServiceLocator.getExplainableDetections().tag,
            "History threat: $threat",
        )
    }
}
