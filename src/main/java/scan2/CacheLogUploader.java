package scan2;

import android.content.Context;

import com.lantavia.antimalware.falx.caching.CacheLogsUploadWorker;
import com.lantavia.antimalware.falx.events.EventLogger;

import logs.LogSender;

import logging.ErrorListener;

/**
 * helper that triggers uploading of the cache logs, events and logs
 */
public class CacheLogUploader {

	/**
	 * Starts the cache log, event and log uploads in that order, handing the same listener to
	 * each.
	 */
	public static void uploadLogs(Context context, ErrorListener callback) {
		CacheLogsUploadWorker.upload(callback);
		EventLogger.submit(callback);
		LogSender.send(callback);
	}
}
