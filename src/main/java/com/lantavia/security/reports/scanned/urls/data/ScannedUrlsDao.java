package com.lantavia.security.reports.scanned.urls.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface ScannedUrlsDao {
    @Insert
    void insert(ScannedUrl url);

    @Query("SELECT COUNT(*) FROM scanned_urls WHERE timestamp >= :since")
    int countSince(long since);

    @Query("DELETE FROM scanned_urls WHERE timestamp < :before")
    void deleteBefore(long before);

    @Query("DELETE FROM scanned_urls")
    void deleteAll();
}
