/*
 * Handles the result of connecting to the Play install referrer service for ReferrerHandler, which
 * owns the shared client. Codes -1 and 1 trigger a delayed reconnect. Code 0 reads the referrer
 * and passes it back to ReferrerHandler. Any other code is logged and ends the connection. All
 * retries draw on one counter of three, so a client gets at most four connection attempts before
 * the listener logs and closes it. Reconnects go through ReferrerHandler.getReferrerClient, so the
 * handler must have stored its client before the first connection starts.
 */
package app;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.bd.android.shared.AppLog;
import com.lantavia.security.BDApplication;

public final class ReferrerConnectionListener implements InstallReferrerStateListener {
    /**
     * Counted down by scheduleRetry; once it reaches zero, the next failure ends the connection
     * instead of retrying.
     */
    private int retriesLeft = 3;

    /**
     * Package-private, so only classes in app, such as ReferrerHandler, can create listeners.
     */
    ReferrerConnectionListener() {
    }

    /**
     * Restarts the connection on the same client with this same listener, so the new result
     * arrives back in onInstallReferrerSetupFinished and the retry count carries over.
     */
    private static final void reconnect(ReferrerConnectionListener referrerConnectionListener) {
        InstallReferrerClient referrerClient = ReferrerHandler.getReferrerClient();
        referrerClient.startConnection(referrerConnectionListener);
    }

    @Override // com.android.installreferrer.api.InstallReferrerStateListener
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode != -1 && responseCode != 1) {
            if (responseCode != 0) {
                AppLog.warning("InstallReferrer", "Install referrer bad response code: " + responseCode);
                BDApplication.errorHandler.logException(new RuntimeException("Install referrer bad response code: " + responseCode));
                ReferrerHandler.closeClient(ReferrerHandler.instance);
                return;
            }
            // getInstallReferrer can throw here; on success handleReferrerDetails ends the
            // connection itself, so this branch does not close it.
            try {
                ReferrerHandler referrerHandler = ReferrerHandler.instance;
                InstallReferrerClient referrerClient = ReferrerHandler.getReferrerClient();
                ReferrerHandler.onReferrerDetails(referrerHandler, referrerClient.getInstallReferrer());
            } catch (Exception e) {
                // RemoteException and IllegalStateException are retried while retries remain. With
                // none left, the exception is logged and the connection closed directly rather
                // than through scheduleRetry.
                if (e instanceof RemoteException || e instanceof IllegalStateException) {
                    if (this.retriesLeft != 0) {
                        scheduleRetry();
                        return;
                    } else {
                        BDApplication.errorHandler.logException(e);
                        ReferrerHandler.closeClient(ReferrerHandler.instance);
                        return;
                    }
                }
                // Any other exception ends the connection at once, with no retry.
                ReferrerHandler.closeClient(ReferrerHandler.instance);
                BDApplication.errorHandler.logException(e);
            }
            return;
        }
        // Response codes -1 and 1 are retried
        scheduleRetry();
    }

    /**
     * Example: starting from 3, three calls each post a reconnect and leave 0, and a fourth call
     * logs the limit and closes the client. Each reconnect is posted to the main looper after 500
     * ms, so it never runs inside the callback that failed.
     */
    public final void scheduleRetry() {
        int remaining = this.retriesLeft;
        if (remaining > 0) {
            this.retriesLeft = remaining - 1;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    reconnect(ReferrerConnectionListener.this);
                }
            }, 500L);
            return;
        }
        AppLog.warning("InstallReferrer", "Install referrer reached maximum number of retries!");
        BDApplication.errorHandler.logException(new RuntimeException(new RuntimeException("Install referrer reached maximum number of retries!")));
        ReferrerHandler.closeClient(ReferrerHandler.instance);
    }

    /**
     * Does nothing, so a disconnect by itself never triggers a retry.
     */
    @Override // com.android.installreferrer.api.InstallReferrerStateListener
    public void onInstallReferrerServiceDisconnected() {
    }
}
