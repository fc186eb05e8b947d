/*
 * Implements SmsFeature as a feature that does nothing: lifecycle calls are empty, isSupported,
 * isEnabled and isRunning report false, and the class getters and task factories return null, so
 * callers must handle null results.
 */
package app.sms.scan;

import android.content.Context;

import java.util.concurrent.Callable;

import app.cards.StringResolver;

import app.dashboard.cards.CardDataSource;

public final class NoOpSmsFeature implements SmsFeature {

    public static final Companion Companion = new Companion();

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Only this check reports true, so availability alone does not show the feature is absent;
        // isSupported does.
        return true;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public Class<?> getServiceClass() {
        return null;
    }

    @Override
    public Class<?> getReceiverClass() {
        return null;
    }

    @Override
    public Callable<?> createScanTask(String cid, StringResolver ds, CardDataSource rp) {
        return null;
    }

    @Override
    public Callable<?> createReportTask(String cid, StringResolver ds, CardDataSource rp) {
        return null;
    }


    public static final class Companion {
        /**
         * The private constructor leaves the public Companion field as the only instance; the
         * class has no members.
         */
        private Companion() {}
    }

}
