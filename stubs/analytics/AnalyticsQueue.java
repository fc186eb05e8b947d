// Stand-in for the VPN product's upsell module, which brings its own full-screen overlay that
// offers the VPN app. That module is not part of this build: the overlay here is an empty screen.
package analytics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class AnalyticsQueue {

    private static final AnalyticsQueue instance = new AnalyticsQueue();

    private AnalyticsQueue() {
    }

    public static AnalyticsQueue getInstance() {
        return instance;
    }

    /** The VPN upsell overlay for the given source; here an empty fragment. */
    public Fragment createOverlay(FragmentManager fragmentManager, String source) {
        return new Fragment();
    }

    /** Hands an event of the VPN module (such as 1104, the banking-site prompt) to the app's command receivers. */
    public void enqueue(android.content.Context context, int event, Object extras) {
        util.ActivityLauncher.sendCommand(event, context);
    }
}
