package sms;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.sms.logic.SmsHelper;
import error.reporting.ExceptionReporter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the SMS provider and hands every new message (received or sent) to the registered
 * observers. Needs READ_SMS; without it nothing is reported.
 */
public final class SmsMonitor {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Set<SmsObserver> observers = new CopyOnWriteArraySet<>();
    private static HandlerThread thread;
    private static ContentObserver contentObserver;
    /** -1 while the provider could not be read: messages are then taken from registeredAt on. */
    private static long lastId = -1;
    private static long registeredAt;

    private SmsMonitor() {
    }

    public static synchronized void register(final AppContext context, SmsObserver observer) {
        if (observer == null || !observers.add(observer) || contentObserver != null) {
            return;
        }
        thread = new HandlerThread("SmsMonitor");
        thread.start();
        contentObserver = new ContentObserver(new Handler(thread.getLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readNew(context);
            }
        };
        registeredAt = System.currentTimeMillis();
        lastId = queryMaxId(context);
        context.getContentResolver().registerContentObserver(SMS_URI, true, contentObserver);
    }

    public static synchronized void unregister(AppContext context, SmsObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty() && contentObserver != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
            thread.quitSafely();
            thread = null;
        }
    }

    private static long queryMaxId(AppContext context) {
        try (Cursor c = context.getContentResolver().query(SMS_URI, new String[]{"_id"}, null, null, "_id DESC")) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            // no access to the SMS provider
            return -1;
        }
        return 0;
    }

    /**
     * Reports the messages added since the last read, oldest first.
     */
    private static void readNew(AppContext context) {
        long from;
        long since;
        synchronized (SmsMonitor.class) {
            from = lastId;
            since = registeredAt;
        }
        try (Cursor c = context.getContentResolver().query(SMS_URI, null, from < 0 ? "date > ?" : "_id > ?",
                new String[]{String.valueOf(from < 0 ? since : from)}, "_id ASC")) {
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                synchronized (SmsMonitor.class) {
                    if (id <= lastId) {
                        continue;
                    }
                    lastId = id;
                }
                SmsMessage message = read(context, c);
                if (message == null) {
                    continue;
                }
                for (SmsObserver observer : observers) {
                    observer.onSms(message);
                }
            }
        } catch (SecurityException e) {
            // READ_SMS was revoked
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    private static SmsMessage read(AppContext context, Cursor c) {
        SmsMessage message = SmsHelper.readSms(context, c);
        int creatorColumn = c.getColumnIndex("creator");
        if (message != null && creatorColumn >= 0) {
            message.setPackageName(c.getString(creatorColumn));
        }
        return message;
    }
}
