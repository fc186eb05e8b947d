/*
 * AsyncTask wrapper that runs SubscriptionSwitcher.switchService on a background thread and
 * delivers the status to a StatusCallback on the main thread.
 */
package app.subscription2;

import android.os.AsyncTask;

import com.bd.android.connect.subscriptions.SubscriptionManager;

final class SwitchServiceTask extends AsyncTask<Void, Void, Integer> {

    private final String serviceId;
    private final String appId;
    private final SubscriptionManager.StatusCallback listener;

    public SwitchServiceTask(final String serviceId, final String appId, final SubscriptionManager.StatusCallback listener) {
        this.serviceId = serviceId;
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        return SubscriptionSwitcher.switchService(serviceId, appId);
    }

    @Override
    protected void onPostExecute(final Integer res) {
        // switchService returns a primitive int, so the boxed result is always present here; the
        // check guards the unboxing into onResult.
        if (res != null) {
            listener.onResult(res);
        }
    }
}
