package app.sms.scan;

import android.content.Context;

import java.util.concurrent.Callable;

import app.cards.StringResolver;

import app.dashboard.cards.CardDataSource;

/**
 * Contract for an SMS feature: setup with a Context, capability and state checks, start and stop
 * control, its service and receiver classes, and factories building scan and report tasks.
 */
public interface SmsFeature {
    void init(Context context);

    boolean isSupported();

    boolean isEnabled();

    boolean isAvailable();

    boolean isRunning();

    void start();

    void stop();

    void refresh();

    void reset();

    Class<?> getServiceClass();

    Class<?> getReceiverClass();

    Callable<?> createScanTask(String cid, StringResolver ds, CardDataSource rp);

    Callable<?> createReportTask(String cid, StringResolver ds, CardDataSource rp);

}
