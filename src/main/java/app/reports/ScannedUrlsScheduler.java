/*
 * Manages the background work around scanned URLs and formats timestamps in UTC. start deletes
 * every stored scanned URL on a new thread and cancels the hourly send task, both receivers and
 * the weekly cleanup; stop schedules the receivers and the cleanup again. scheduleSend and the
 * static schedule register the hourly "send.scanned.urls" task, the same name start cancels.
 */
package app.reports;

import android.content.Context;

import com.lantavia.security.reports.scanned.urls.CleanUpOldEntriesReceiver;
import com.lantavia.security.reports.scanned.urls.ScannedUrlsReceiver;
import com.lantavia.security.reports.scanned.urls.data.ScannedUrlsDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ScannedUrlsScheduler {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final void clearOldUrls(Context context) {
            ScannedUrlsDatabase.Companion.getInstance(context).scannedUrlsDao().deleteAll();
        }

        private Companion() {
        }

        public final void start(Context context) {
            // The database delete runs on its own thread so it does not block the caller; the
            // cancellations that follow do not wait for it.
            new Thread(() -> clearOldUrls(context)).start();
            com.bd.android.shared.scheduler.JobScheduler.getInstance(context).cancelRepeatingTask("send.scanned.urls");
            ScannedUrlsReceiver.Companion.cancel(context);
            CleanUpOldEntriesReceiver.Companion.cancel(context);
            cancelCleanUp(context);
        }

        public final void stop(Context context) {
            ScannedUrlsReceiver.Companion.schedule(context);
            CleanUpOldEntriesReceiver.Companion.schedule(context);
            scheduleCleanUp(context);
        }

        public final void cancelCleanUp(Context context) {
            com.bd.android.shared.scheduler.JobScheduler.getInstance(context).cancelPeriodicTask("clear.old.no.scanned.urls");
        }

        /**
         * Registers "clear.old.no.scanned.urls" with seven days and two hours, both converted to
         * seconds (604800 and 7200), under the same name cancelCleanUp removes.
         */
        public final void scheduleCleanUp(Context context) {
            com.bd.android.shared.scheduler.JobScheduler.getInstance(context).schedulePeriodicTask(0, "clear.old.no.scanned.urls", null, TimeUnit.DAYS.toSeconds(7), TimeUnit.HOURS.toSeconds(2), false, false);
        }

        public final String formatDate(long timestamp) {
            Date date = new Date(timestamp);
            // A new formatter per call avoids sharing a SimpleDateFormat between threads; with the
            // UTC zone, timestamp 0 gives "1970-01-01" on every device.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String format = simpleDateFormat.format(date);
            return format;
        }

        /**
         * Returns the UTC hour from 0 to 23 by formatting it as text and parsing it back;
         * 3,600,000 ms gives 1.
         */
        public final int getHourOfDay(long timestamp) {
            Date date = new Date(timestamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Number valueOf = Integer.valueOf(simpleDateFormat.format(date));
            return valueOf.intValue();
        }

        /**
         * Registers the send task to repeat every hour, that is every 3600 seconds.
         */
        public final void scheduleSend(Context context) {
            com.bd.android.shared.scheduler.JobScheduler.getInstance(context).scheduleRepeatingTask(0, "send.scanned.urls", null, TimeUnit.HOURS.toSeconds(1), true, false);
        }
    }

    public static final void schedule(Context context) {
        Companion.scheduleSend(context);
    }
}
