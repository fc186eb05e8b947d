package nsdservice;

import android.net.nsd.NsdServiceInfo;

/**
 * Registration of one local network (NSD) service.
 */
public interface ServiceApi {
    boolean isRegistered();

    void register(NsdServiceInfo serviceInfo);

    void unregister();
}
