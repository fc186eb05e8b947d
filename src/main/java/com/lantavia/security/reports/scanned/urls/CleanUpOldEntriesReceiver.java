package com.lantavia.security.reports.scanned.urls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavia.security.ec.EventReporter;
import com.lantavia.security.reports.scanned.urls.data.ScannedUrlsDao;
import com.lantavia.security.reports.scanned.urls.data.ScannedUrlsDatabase;

import time.Clock;

/**
 * Once a day, forgets the checked URLs older than a week.
 */
public final class CleanUpOldEntriesReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion();

    @Override
    public void onReceive(Context context, Intent intent) {
        ScannedUrlsDao dao = ScannedUrlsDatabase.Companion.getInstance(context).scannedUrlsDao();
        dao.deleteBefore(Clock.now() - 7 * AlarmManager.INTERVAL_DAY);
    }

    public static final class Companion {
        private Companion() {
        }

        private PendingIntent pendingIntent(Context context) {
            return PendingIntent.getBroadcast(context, 2, new Intent(context, CleanUpOldEntriesReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public void schedule(Context context) {
            context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.RTC,
                    Clock.now() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent(context));
        }

        public void cancel(Context context) {
            context.getSystemService(AlarmManager.class).cancel(pendingIntent(context));
        }
    }
}
