/*
 * Stores a few service values in one private SharedPreferences file: the last keep-alive ping
 * time, the outcome of a failed scan and two digital identity protection markers. The scan outcome
 * is kept as an error code, a message and whether the scan finished in the background. Each value
 * has a save or set method, a getter that returns a fixed default when the key is absent, and a
 * reset that removes the key. Every write goes through apply, so it lands in memory at once and
 * reaches disk later. resetAllAntimalwareSharedPrefs clears only the three scan-related keys
 * together.
 */
package com.lantavia.epaas.util

import android.content.Context

class SharedPreferencesHelper(val context: Context) {

    /**
     * All keys below live in this one file, which is opened when the helper is constructed.
     * MODE_PRIVATE keeps the file to the app itself.
     */
    private val sharedPreferences = context.getSharedPreferences(
        EPAAS_SERVICE_SHARED_PREF_NAME,
        Context.MODE_PRIVATE
    )

    fun saveFailedScanErrorCode(code: String) {
        val editor = sharedPreferences.edit()
        editor.putString(EPAAS_SERVICE_SCAN_ERROR_CODE, code)
        // apply returns before the disk write and reports no errors. A later read in the same
        // process still sees the new value.
        editor.apply()
    }

    fun saveFailedScanErrorMessage(message: String) {
        val editor = sharedPreferences.edit()
        editor.putString(EPAAS_SERVICE_SCAN_ERROR_MESSAGE, message)
        editor.apply()
    }

    fun setLasScanFinishedInBackground(scanFinishedInBackground: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(
            EPAAS_SERVICE_LAST_SCAN_FINISHED_IN_BACKGROUND,
            scanFinishedInBackground
        )
        editor.apply()
    }

    fun saveLastPingCallTimestamp(timestamp: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(EPAAS_SERVICE_LAST_KEEP_ALIVE_PING_CALL_TIMESTAMP, timestamp)
        editor.apply()
    }

    fun saveDigitalIdentityCreationTimestamp(timestamp: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(
            EPAAS_DIGITAL_IDENTITY_PROTECTION_CREATION_TIMESTAMP,
            timestamp
        )
        editor.apply()
    }

    fun saveDigitalIdentityEmailSentReceived(received: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(
            EPAAS_DIGITAL_IDENTITY_PROTECTION_EMAIL_SENT_RECEIVED,
            received
        )
        editor.apply()
    }

    fun resetFailedScanErrorCode() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_SERVICE_SCAN_ERROR_CODE)
        editor.apply()
    }

    fun resetFailedScanErrorMessage() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_SERVICE_SCAN_ERROR_MESSAGE)
        editor.apply()
    }

    fun resetLastPingCallTimestamp() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_SERVICE_LAST_KEEP_ALIVE_PING_CALL_TIMESTAMP)
        editor.apply()
    }

    fun getLastPingCallTimestamp(): Long {
        // Returns 0 when no ping has been saved or after resetLastPingCallTimestamp, so 0 means no
        // ping is recorded.
        return sharedPreferences.getLong(EPAAS_SERVICE_LAST_KEEP_ALIVE_PING_CALL_TIMESTAMP, 0)
    }

    fun resetLastScanFinishedInBackground() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_SERVICE_LAST_SCAN_FINISHED_IN_BACKGROUND)
        editor.apply()
    }

    fun getFailedScanErrorCode(): String? {
        // Returns null when no code is stored, for example after resetFailedScanErrorCode.
        return sharedPreferences.getString(EPAAS_SERVICE_SCAN_ERROR_CODE, null)
    }

    fun getFailedScanErrorMessage(): String? {
        return sharedPreferences.getString(EPAAS_SERVICE_SCAN_ERROR_MESSAGE, null)
    }

    fun isLastScanFinishedInBackground(): Boolean {
        // Returns false when the flag was never set or has been reset.
        return sharedPreferences.getBoolean(EPAAS_SERVICE_LAST_SCAN_FINISHED_IN_BACKGROUND, false)
    }

    fun getDigitalIdentityCreationTimestamp(): Long? {
        // Returns 0, never null, when no creation timestamp is stored, so callers must treat 0 as
        // unset.
        return sharedPreferences.getLong(EPAAS_DIGITAL_IDENTITY_PROTECTION_CREATION_TIMESTAMP, 0)
    }

    fun getDigitalIdentityEmailSentReceived(): Boolean {
        // Defaults to false until saveDigitalIdentityEmailSentReceived stores a value, and again
        // after a reset.
        return sharedPreferences.getBoolean(
            EPAAS_DIGITAL_IDENTITY_PROTECTION_EMAIL_SENT_RECEIVED,
            false
        )
    }

    fun resetDigitalIdentityCreationTimestamp() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_DIGITAL_IDENTITY_PROTECTION_CREATION_TIMESTAMP)
        editor.apply()
    }

    fun resetDigitalIdentityEmailSentReceived() {
        val editor = sharedPreferences.edit()
        editor.remove(EPAAS_DIGITAL_IDENTITY_PROTECTION_EMAIL_SENT_RECEIVED)
        editor.apply()
    }

    fun resetAllAntimalwareSharedPrefs() {
        // Clears the background flag, error code and error message. The ping timestamp and the
        // digital identity keys stay untouched.
        resetLastScanFinishedInBackground()
        resetFailedScanErrorCode()
        resetFailedScanErrorMessage()
    }

    companion object {
        /**
         * These strings are the names used on disk. Renaming the file or any key makes values
         * saved under the old name unreachable.
         */
        private const val EPAAS_SERVICE_SHARED_PREF_NAME = "epaas_service_shared_pref"
        private const val EPAAS_SERVICE_LAST_KEEP_ALIVE_PING_CALL_TIMESTAMP =
            "epaas_service_last_keep_alive_ping_call_timestamp"
        private const val EPAAS_SERVICE_LAST_SCAN_FINISHED_IN_BACKGROUND =
            "epaas_service_last_scan_finished_in_background"
        private const val EPAAS_SERVICE_SCAN_ERROR_CODE = "epaas_service_scan_error_code"
        private const val EPAAS_SERVICE_SCAN_ERROR_MESSAGE = "epaas_service_scan_error_message"

        private const val EPAAS_DIGITAL_IDENTITY_PROTECTION_CREATION_TIMESTAMP =
            "epaas_digital_identity_protection_creation_timestamp"
        private const val EPAAS_DIGITAL_IDENTITY_PROTECTION_EMAIL_SENT_RECEIVED =
            "epaas_digital_identity_protection_email_sent_received"
    }
}
