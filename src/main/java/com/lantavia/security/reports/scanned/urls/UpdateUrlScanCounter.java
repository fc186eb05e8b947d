package com.lantavia.security.reports.scanned.urls;

import android.content.Context;

import com.lantavia.security.reports.scanned.urls.data.ScannedUrl;
import com.lantavia.security.reports.scanned.urls.data.ScannedUrlsDatabase;

import time.Clock;

/**
 * Counts a URL checked by web protection.
 */
public final class UpdateUrlScanCounter {
    private UpdateUrlScanCounter() {
    }

    public static void increment(Context context) {
        ScannedUrlsDatabase.Companion.getInstance(context).scannedUrlsDao().insert(new ScannedUrl(Clock.now()));
    }
}
