package com.lantavia.security.reports.scanned.urls.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One URL checked by web protection, kept by the time it was checked.
 */
@Entity(tableName = "scanned_urls")
public class ScannedUrl {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;

    public ScannedUrl(long timestamp) {
        this.timestamp = timestamp;
    }
}
