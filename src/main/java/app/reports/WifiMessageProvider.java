/*
 * Builds user-facing strings from a Context so the view model and repository can produce event
 * text without holding views. The fragment creates it from its activity and passes it through the
 * view-model factory into each repository load.
 */
package app.reports;

import android.content.Context;

import com.ssd.android.vipre.R;

public final class WifiMessageProvider {
    private final Context context;

    public WifiMessageProvider(Context context) {
        this.context = context;
    }

    /**
     * Inserts the network name into the unsecured-Wi-Fi message resource.
     */
    public final String getUnsecuredWifiMessage(String wifiName) {
        String string = context.getString(R.string.stats_events_unsecured_wifi_connected, wifiName);
        return string;
    }
}
