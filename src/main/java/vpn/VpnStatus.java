package vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * State of the device's VPN: 1 when no VPN carries the traffic, 2 when one does.
 */
public final class VpnStatus {
    private final Context context;

    public VpnStatus(Context context) {
        this.context = context;
    }

    public int getStatus() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager != null ? manager.getActiveNetwork() : null;
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 2 : 1;
    }
}
